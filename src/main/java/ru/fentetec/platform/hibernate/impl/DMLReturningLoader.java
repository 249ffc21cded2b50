/*
 * Loads the rows returned by a data-changing SQL statement by reading chosen JDBC columns directly
 * from the result set. Callers register each wanted column with addColumn before rows are read.
 * The order of registration fixes each value's place in every returned row.
 */
package ru.fentetec.platform.hibernate.impl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.loader.custom.CustomLoader;
import org.hibernate.loader.custom.CustomQuery;
import org.hibernate.transform.ResultTransformer;

public class DMLReturningLoader extends CustomLoader {

	/**
	 * Ordered column readers: reader i fills index i of each result row.
	 */
	private List<ResultSetColumnProcessor> resultSetColumnProcessors = new ArrayList<ResultSetColumnProcessor>();

	public DMLReturningLoader(CustomQuery customQuery, SessionFactoryImplementor factory) {
		super(customQuery, factory);
	}

	@Override
	protected Object getResultColumnOrRow(Object[] row, ResultTransformer transformer, ResultSet rs, SessionImplementor session) throws SQLException, HibernateException {
		Object[] resultRow = new Object[resultSetColumnProcessors.size()];
		for (int i = 0; i < resultSetColumnProcessors.size(); i++) {
			resultRow[i] = resultSetColumnProcessors.get(i).extract(rs);
		}
		// With no transformer and exactly one registered column, the bare value is returned. Two
		// columns give an Object[2], and no registered columns give an empty array.
		if (transformer == null && resultRow.length == 1) {
			return resultRow[0];
		}
		return resultRow;
	}

	public void addColumn(int type, int position) throws SQLException {
		resultSetColumnProcessors.add(new ResultSetColumnProcessor(type, position));
	}

	private static class ResultSetColumnProcessor {

		private int type;
		private int position;

		public ResultSetColumnProcessor(int type, int position) {
			this.type = type;
			this.position = position;
		}

		public Object extract(ResultSet rs) throws SQLException, HibernateException {
			// The getter is chosen by the java.sql.Types code, for example NUMERIC yields a
			// BigDecimal. Any other code falls back to getObject.
			switch (type) {
			case Types.VARCHAR:
				return rs.getString(position);
			case Types.NUMERIC:
				return rs.getBigDecimal(position);
			case Types.BLOB:
				return rs.getBlob(position);
			case Types.TIMESTAMP:
				return rs.getTimestamp(position);
			case Types.CLOB:
				return rs.getClob(position);
			default:
				return rs.getObject(position);
			}
		}
	}
}
