/*
 * Factory for the three query kinds the platform uses: a plain Hibernate CustomSQLQuery, an
 * ExtendedSQLQueryImpl wrapping a session's query, and a DMLReturningQueryImpl. Each call builds a
 * new object, and the class keeps no state.
 */
package ru.fentetec.platform.hibernate.impl;

import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.engine.query.spi.ParameterMetadata;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.internal.CustomSQLQuery;

import ru.fentetec.platform.hibernate.DMLReturningQuery;
import ru.fentetec.platform.hibernate.ExtendedSQLQuery;
import ru.fentetec.platform.hibernate.QueryService;

public class QueryServiceImpl implements QueryService {

	@Override
	public SQLQuery createSQLQuery(String sql, SessionImplementor session, ParameterMetadata parameterMetadata) {
		return new CustomSQLQuery(sql, session, parameterMetadata);
	}

	@Override
	public ExtendedSQLQuery createExtendedSQLQuery(String sql, Session session) {
		// The session creates the base SQL query, which is then wrapped to add the bulk
		// synchronization call.
		return new ExtendedSQLQueryImpl(session.createSQLQuery(sql));
	}

	@Override
	public DMLReturningQuery createDMLReturningQuery(String sql, SessionImplementor session, ParameterMetadata parameterMetadata) {
		return new DMLReturningQueryImpl(sql, session, parameterMetadata);
	}

}
