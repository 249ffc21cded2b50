/*
 * Maps java.time.OffsetDateTime to one TIMESTAMP column. Writing binds only the value's instant,
 * so its offset is lost. Reading turns the stored timestamp back into that instant at the JVM
 * default zone's offset. Values cannot change, so copying, caching and merging hand back the same
 * object.
 */
package org.hibernate.type;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.OffsetDateTime;
import java.time.ZoneId;

import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.internal.util.compare.EqualsHelper;
import org.hibernate.usertype.UserType;

/**
 * java.time.OffsetDateTime kept as a timestamp: read in the JVM's default time zone, bound by its
 * instant.
 */
public class OffsetDateTimeType implements UserType {

	@Override
	public int[] sqlTypes() {
		return new int[] { Types.TIMESTAMP };
	}

	@Override
	public Class returnedClass() {
		return OffsetDateTime.class;
	}

	@Override
	public boolean equals(Object x, Object y) {
		return EqualsHelper.equals(x, y);
	}

	@Override
	public int hashCode(Object x) {
		return x.hashCode();
	}

	@Override
	public Object nullSafeGet(ResultSet rs, String[] names, SessionImplementor session, Object owner) throws SQLException {
		Timestamp value = rs.getTimestamp(names[0]);
		// The instant is kept and the offset comes from the JVM zone. On a JVM in UTC, a stored
		// 12:00+03 is read back as 09:00Z.
		return value == null ? null : OffsetDateTime.ofInstant(value.toInstant(), ZoneId.systemDefault());
	}

	@Override
	public void nullSafeSet(PreparedStatement st, Object value, int index, SessionImplementor session) throws SQLException {
		if (value == null) {
			st.setNull(index, Types.TIMESTAMP);
		}
		else {
			// Only the instant is bound, so 12:00+03 and 09:00Z write the same timestamp.
			st.setTimestamp(index, Timestamp.from(((OffsetDateTime) value).toInstant()));
		}
	}

	@Override
	public Object deepCopy(Object value) {
		// Sharing the object is enough because OffsetDateTime cannot change, which isMutable also
		// reports.
		return value;
	}

	@Override
	public boolean isMutable() {
		return false;
	}

	@Override
	public Serializable disassemble(Object value) {
		return (Serializable) value;
	}

	@Override
	public Object assemble(Serializable cached, Object owner) {
		return cached;
	}

	@Override
	public Object replace(Object original, Object target, Object owner) {
		return original;
	}
}
