/*
 * Overrides reading and writing so the JDBC driver converts OffsetDateTime itself, instead of
 * going through Timestamp and the JVM zone; the rest of the type's behaviour is inherited.
 */
package org.hibernate.type;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.OffsetDateTime;

import org.hibernate.engine.spi.SessionImplementor;

/**
 * java.time.OffsetDateTime read and bound as the driver gives it, keeping its own offset.
 */
public class OffsetDateTimeTypeNotConvertInTimeZone extends OffsetDateTimeType {

	@Override
	public Object nullSafeGet(ResultSet rs, String[] names, SessionImplementor session, Object owner) throws SQLException {
		return rs.getObject(names[0], OffsetDateTime.class);
	}

	@Override
	public void nullSafeSet(PreparedStatement st, Object value, int index, SessionImplementor session) throws SQLException {
		if (value == null) {
			// Nulls still go through setNull with TIMESTAMP, since setObject on a null gives the
			// driver no type.
			super.nullSafeSet(st, value, index, session);
		}
		else {
			st.setObject(index, value);
		}
	}
}
