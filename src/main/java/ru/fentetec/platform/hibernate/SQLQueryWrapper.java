/*
 * Extends the forwarding wrapper to SQLQuery, sending the native-SQL result-mapping calls to the
 * same wrapped query. The base class keeps its reference private, so the constructor stores it a
 * second time as an SQLQuery, and both fields point to one object.
 */
package ru.fentetec.platform.hibernate;

import org.hibernate.LockMode;
import org.hibernate.MappingException;
import org.hibernate.SQLQuery;
import org.hibernate.type.Type;

public class SQLQueryWrapper extends QueryWrapper implements SQLQuery
{
  /**
   * Assigned once in the constructor from the same argument passed to super. Mapping calls and
   * execution must keep reaching one query, so the two references must stay the same object.
   */
  protected SQLQuery inner;

  public SQLQueryWrapper(SQLQuery inner) {
    super(inner);
    this.inner = inner;
  }

  /**
   * Entity, join and scalar registrations return this, so a chain keeps going through the wrapper
   * and its overrides.
   */
  public SQLQuery addEntity(String entityName) {
    inner.addEntity(entityName);
    return this;
  }

  public SQLQuery addEntity(Class entityClass) {
    inner.addEntity(entityClass);
    return this;
  }

  public SQLQuery addEntity(String alias, String entityName) {
    inner.addEntity(alias, entityName);
    return this;
  }

  public SQLQuery addEntity(String alias, Class entityClass) {
    inner.addEntity(alias, entityClass);
    return this;
  }

  public SQLQuery addEntity(String alias, String entityName,
      LockMode lockMode) {
    inner.addEntity(alias, entityName, lockMode);
    return this;
  }

  public SQLQuery addEntity(String alias, Class entityClass,
      LockMode lockMode) {
    inner.addEntity(alias, entityClass, lockMode);
    return this;
  }

  public SQLQuery addJoin(String alias, String path) {
    inner.addJoin(alias, path);
    return this;
  }

  public SQLQuery addJoin(String alias, String path, LockMode lockMode) {
    inner.addJoin(alias, path, lockMode);
    return this;
  }

  public SQLQuery addScalar(String columnAlias) {
    inner.addScalar(columnAlias);
    return this;
  }

  public SQLQuery addScalar(String columnAlias, Type type) {
    inner.addScalar(columnAlias, type);
    return this;
  }

  /**
   * Synchronized entity classes, names and query spaces are recorded on inner only.
   */
  public SQLQuery addSynchronizedEntityClass(Class entityClass)
      throws MappingException {
    inner.addSynchronizedEntityClass(entityClass);
    return this;
  }

  public SQLQuery addSynchronizedEntityName(String entityName)
      throws MappingException {
    inner.addSynchronizedEntityName(entityName);
    return this;
  }

  public SQLQuery addSynchronizedQuerySpace(String querySpace) {
    inner.addSynchronizedQuerySpace(querySpace);
    return this;
  }

  public SQLQuery setResultSetMapping(String name) {
    inner.setResultSetMapping(name);
    return this;
  }

	/**
	 * Returns inner's RootReturn, so further configuration on it edits inner directly rather than
	 * passing through this wrapper.
	 */
	@Override
	public RootReturn addRoot(String tableAlias, String entityName) {
		return inner.addRoot( tableAlias, entityName );
	}

	@Override
	public SQLQuery addJoin(String tableAlias, String ownerTableAlias, String joinPropertyName) {
		inner.addJoin( tableAlias, ownerTableAlias, joinPropertyName);
		return this;
	}

	@Override
	public RootReturn addRoot(String tableAlias, Class entityType) {
		return inner.addRoot( tableAlias, entityType );
	}

	/**
	 * addFetch likewise returns inner's FetchReturn, while the three-argument addJoin above still
	 * returns this.
	 */
	@Override
	public FetchReturn addFetch(String tableAlias, String ownerTableAlias, String joinPropertyName) {
		return inner.addFetch(tableAlias, ownerTableAlias, joinPropertyName);
	}
}
