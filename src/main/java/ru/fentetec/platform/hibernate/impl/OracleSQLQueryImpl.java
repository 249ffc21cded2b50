/*
 * Deprecated alias of DMLReturningQuery that adds no members of its own.
 */
package ru.fentetec.platform.hibernate.impl;

import ru.fentetec.platform.hibernate.DMLReturningQuery;

@Deprecated
public interface OracleSQLQueryImpl extends DMLReturningQuery {
}
