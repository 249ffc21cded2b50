/*
 * Runs native SQL queries like its parent, but when the session is a SessionWrapper, each
 * executing call first asks the wrapper to reset if it is over its limit, and afterwards asks it
 * to evict expired entities. Every constructor checks the session type once and caches the answer
 * in sessionWrapped, which all five executing methods read. String parameters bound through
 * setString never reach the parent as null.
 */
package org.hibernate.internal;

import java.util.Collection;
import java.util.List;

import org.hibernate.FlushMode;
import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;
import org.hibernate.engine.query.spi.ParameterMetadata;
import org.hibernate.engine.spi.NamedSQLQueryDefinition;
import org.hibernate.engine.spi.SessionImplementor;

import ru.fentetec.platform.hibernate.impl.SessionWrapper;

/**
 * SQL-запрос, который при работе через SessionWrapper перед выполнением сбрасывает сессию
 * при превышении лимита, а после выполнения вытесняет из нее устаревшие сущности.
 * Null-значения строковых параметров заменяются пустой строкой.
 */
public class CustomSQLQuery extends SQLQueryImpl {

  /**
   * Set once per construction by checkWrappedSession; when false, every execute path behaves
   * exactly as the parent's does.
   */
  boolean sessionWrapped = false;

  public CustomSQLQuery(String sqlQueryString, SessionImplementor session, ParameterMetadata pms) {
    super(sqlQueryString, session, pms);
    checkWrappedSession(session);
  }

  public CustomSQLQuery(String sqlQueryString, String returnAliases[], Class returnClasses[],
                        LockMode lockModes[], SessionImplementor session, Collection querySpaces, FlushMode flushMode,
                        ParameterMetadata pms) {
    super(sqlQueryString, returnAliases, returnClasses, lockModes, session, querySpaces, flushMode, pms);
    checkWrappedSession(session);
  }

  public CustomSQLQuery(String sqlQueryString, String returnAliases[], Class returnClasses[], SessionImplementor session, ParameterMetadata pms) {
    super(sqlQueryString, returnAliases, returnClasses, session, pms);
    checkWrappedSession(session);
  }

  public CustomSQLQuery(NamedSQLQueryDefinition queryDef, SessionImplementor session, ParameterMetadata pms) {
    super(queryDef, session, pms);
    checkWrappedSession(session);
  }

  /**
   * Uses instanceof, so a null session yields false and no wrapper calls are made.
   */
  private void checkWrappedSession(SessionImplementor session) {
    sessionWrapped = session instanceof SessionWrapper;
  }

  /**
   * The reset runs before super.list(). Eviction sits in finally, so it also runs when the query
   * or the reset throws.
   */
  public List list() throws HibernateException {
    try {
      if (sessionWrapped) ((SessionWrapper) session).resetIfLimitExceeded();
      return super.list();
    } finally {
      if (sessionWrapped) ((SessionWrapper) session).evictExpiredEntities();
    }
  }

  public Object uniqueResult() throws HibernateException {
    try {
      if (sessionWrapped) ((SessionWrapper) session).resetIfLimitExceeded();
      return super.uniqueResult();
    } finally {
      if (sessionWrapped) ((SessionWrapper) session).evictExpiredEntities();
    }
  }

  /**
   * For scroll, the finally block runs as soon as the cursor is returned, before the caller reads
   * any row, so eviction does not wait for scrolling to finish.
   */
  public ScrollableResults scroll(ScrollMode scrollMode) throws HibernateException {
    try {
      if (sessionWrapped) ((SessionWrapper) session).resetIfLimitExceeded();
      return super.scroll(scrollMode);
    } finally {
      if (sessionWrapped) ((SessionWrapper) session).evictExpiredEntities();
    }
  }

  public ScrollableResults scroll() throws HibernateException {
    try {
      if (sessionWrapped) ((SessionWrapper) session).resetIfLimitExceeded();
      return super.scroll();
    } finally {
      if (sessionWrapped) ((SessionWrapper) session).evictExpiredEntities();
    }
  }

  public int executeUpdate() throws HibernateException {
    try {
      if (sessionWrapped) ((SessionWrapper) session).resetIfLimitExceeded();
      return super.executeUpdate();
    } finally {
      if (sessionWrapped) ((SessionWrapper) session).evictExpiredEntities();
    }
  }

  /**
   * A null value is bound as the empty string; for example, setString(0, null) passes "" to the
   * parent.
   */
  public Query setString(int position, String val) {
    return super.setString(position, val == null ? "" : val);
  }

  /**
   * The named form applies the same substitution, while other setters such as setParameter are
   * passed through untouched.
   */
  public Query setString(String name, String val) {
    return super.setString(name, val == null ? "" : val);
  }

}
