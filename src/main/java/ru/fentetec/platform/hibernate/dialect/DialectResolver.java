/*
 * Chooses the Hibernate dialect from the JDBC database product name. Oracle and PostgreSQL get
 * project-specific dialects, Apache Ignite gets the H2 dialect, and any other product falls
 * through to Hibernate's standard resolution.
 */
package ru.fentetec.platform.hibernate.dialect;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import org.hibernate.dialect.Dialect;
import org.hibernate.dialect.H2Dialect;
import org.hibernate.service.jdbc.dialect.internal.StandardDialectResolver;

import ru.fentetec.platform.hibernate.Oracle10gCustomDialect;

/**
 * Определяет диалект для БД
 */
public class DialectResolver extends StandardDialectResolver {

    private static final long serialVersionUID = 1L;

    @Override
    protected Dialect resolveDialectInternal(DatabaseMetaData metaData)
            throws SQLException {
        String databaseName = metaData.getDatabaseProductName();
        
        // Names are matched exactly and case-sensitively. A null product name matches none of
        // them, so it also goes to the standard resolver.
        if ("Oracle".equals(databaseName)) {
            return new Oracle10gCustomDialect();
        } 
        if ("PostgreSQL".equals(databaseName)) {
            return new PostgreSQL82CustomDialect();
        }        
        if ("Apache Ignite".equals(databaseName)) {            
            return new H2Dialect();
        }

        return super.resolveDialectInternal(metaData);
    }
}
