/*
 * Declares factories for the project's native queries: plain SQL, SQL with grouped synchronized
 * entity classes, and DML with returned columns.
 */
package ru.fentetec.platform.hibernate;

import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.engine.query.spi.ParameterMetadata;
import org.hibernate.engine.spi.SessionImplementor;

/**
 * Creates the project's native query implementations.
 */
public interface QueryService
{
  /**
   * SessionWrapperHandler calls this with the wrapper proxy as the session and metadata from the
   * factory's query plan cache.
   */
  SQLQuery createSQLQuery(String sql, SessionImplementor session, ParameterMetadata parameterMetadata);

  ExtendedSQLQuery createExtendedSQLQuery(String sql, Session session);

  DMLReturningQuery createDMLReturningQuery(String sql, SessionImplementor session, ParameterMetadata parameterMetadata);
}
