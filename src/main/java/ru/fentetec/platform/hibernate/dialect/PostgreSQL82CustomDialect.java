/*
 * Extends Hibernate's PostgreSQL 8.2 dialect with an nvl function and maps BIGINT and OTHER result
 * columns to a big-decimal type and the project's OtherType. It also binds DATE and TIME values as
 * timestamps and CLOB values through a custom string-based descriptor.
 */
package ru.fentetec.platform.hibernate.dialect;

import java.sql.Types;

import org.hibernate.dialect.PostgreSQL82Dialect;
import org.hibernate.dialect.function.StandardSQLFunction;
import org.hibernate.type.StandardBasicTypes;
import org.hibernate.type.descriptor.sql.SqlTypeDescriptor;
import org.hibernate.type.descriptor.sql.TimestampTypeDescriptor;

import ru.fentetec.platform.hibernate.type.OtherType;

public class PostgreSQL82CustomDialect extends PostgreSQL82Dialect {

    public PostgreSQL82CustomDialect() {
        super();

        //  nvl
        registerFunction("nvl", new StandardSQLFunction("nvl"));

        // BIGINT columns read through native queries then come back as BigDecimal instead of Long.
        registerHibernateType(Types.BIGINT, StandardBasicTypes.BIG_DECIMAL.getName());
        registerHibernateType(Types.OTHER, OtherType.class.getName());
    }

    @Override
    public SqlTypeDescriptor getSqlTypeDescriptorOverride(int sqlCode) {
        // DATE и TIME передаются как timestamp, CLOB - как строка
        SqlTypeDescriptor descriptor;
        switch (sqlCode){
            case Types.DATE:
            case Types.TIME:
                descriptor = TimestampTypeDescriptor.INSTANCE;
                break;
            case Types.CLOB:
                descriptor = ClobToVarcharTypeCustomDescriptor.CUSTOM_INSTANCE;
                break;
            // Null means no override, so Hibernate keeps the descriptor it would otherwise use for
            // that SQL type code.
            default:
                descriptor = null;
                break;
        }
        return descriptor;
    }

}
