/*
 * Runs native DML whose rows come back through a returning clause. addColumn only records type and
 * position pairs. list builds a fresh SQLCustomQuery with no declared returns and no query spaces,
 * gives the recorded columns to a new DMLReturningLoader in registration order, and lets the
 * loader execute with the bound parameters.
 */
package ru.fentetec.platform.hibernate.impl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.engine.query.spi.ParameterMetadata;
import org.hibernate.engine.query.spi.sql.NativeSQLQueryReturn;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.internal.CustomSQLQuery;
import org.hibernate.loader.custom.sql.SQLCustomQuery;

import ru.fentetec.platform.hibernate.DMLReturningQuery;

/**
 * Runs a DML statement with a returning clause through DMLReturningLoader, which builds each row
 * from the columns registered with addColumn.
 */
public class DMLReturningQueryImpl extends CustomSQLQuery implements DMLReturningQuery {

	/**
	 * Pairs of a java.sql.Types code and a 1-based JDBC position, kept in registration order.
	 */
	private List<int[]> columns = new ArrayList<int[]>();

	public DMLReturningQueryImpl(String sql, SessionImplementor session, ParameterMetadata parameterMetadata) {
		super(sql, session, parameterMetadata);
	}

	@Override
	public DMLReturningQuery addColumn(int type, int position) {
		columns.add(new int[] { type, position });
		return this;
	}

	@Override
	public List list() throws HibernateException {
		verifyParameters();
		Map namedParams = getNamedParams();
		SQLCustomQuery customQuery = new SQLCustomQuery(expandParameterLists(namedParams),
				new NativeSQLQueryReturn[0], Collections.emptySet(), session.getFactory());
		DMLReturningLoader loader = new DMLReturningLoader(customQuery, session.getFactory());
		try {
			// The columns are replayed into each new loader, so list can run more than once.
			for (int[] column : columns) {
				loader.addColumn(column[0], column[1]);
			}
		}
		catch (SQLException e) {
			// SQLException is checked and list declares none, so it is wrapped.
			throw new HibernateException(e);
		}
		return loader.list(session, getQueryParameters(namedParams));
	}

}
