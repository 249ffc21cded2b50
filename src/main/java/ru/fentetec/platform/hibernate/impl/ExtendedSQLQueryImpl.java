/*
 * Wraps a Hibernate SQL query to add a bulk call that registers several entity classes as
 * synchronized with it, passing each class to the wrapped query in turn.
 */
package ru.fentetec.platform.hibernate.impl;

import org.hibernate.MappingException;
import org.hibernate.SQLQuery;

import ru.fentetec.platform.hibernate.ExtendedSQLQuery;
import ru.fentetec.platform.hibernate.SQLQueryWrapper;

public class ExtendedSQLQueryImpl extends SQLQueryWrapper implements ExtendedSQLQuery {
	
	public ExtendedSQLQueryImpl(SQLQuery inner) {
		super(inner);
	}
	
	@Override
	public ExtendedSQLQuery addSynchronizedEntityClasses(Class<?> entityClasses[]) throws MappingException {
		for (Class<?> entityClass : entityClasses) {
			inner.addSynchronizedEntityClass(entityClass);
		}
		return this;
	}
	
}
