package ru.fentetec.platform.hibernate;

import org.hibernate.MappingException;
import org.hibernate.SQLQuery;

/**
 * A native query that registers several synchronized entity classes in one call.
 */
public interface ExtendedSQLQuery extends SQLQuery
{
  /**
   * Takes the classes as an array, so several query spaces are registered in one call.
   */
  ExtendedSQLQuery addSynchronizedEntityClasses(Class<?> entityClasses[]) throws MappingException;
}
