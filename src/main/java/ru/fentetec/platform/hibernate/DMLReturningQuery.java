package ru.fentetec.platform.hibernate;

import org.hibernate.SQLQuery;

/**
 * A DML statement with a returning clause; list() gives the registered columns of each changed row.
 */
public interface DMLReturningQuery extends SQLQuery
{
  /**
   * Registers a returned column: type is a java.sql.Types code, position the JDBC column index from 1.
   */
  DMLReturningQuery addColumn(int type, int position);
}
