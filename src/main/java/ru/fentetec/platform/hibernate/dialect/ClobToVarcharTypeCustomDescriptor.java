/*
 * Stores clob-typed values in a character column. Binding turns the Java value into a character
 * stream and sends it whole as a string. Extraction reads the string and wraps it in PgClobCustom
 * before handing it to the Java type descriptor. CUSTOM_INSTANCE is the shared instance.
 */
package ru.fentetec.platform.hibernate.dialect;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.hibernate.engine.jdbc.CharacterStream;
import org.hibernate.type.descriptor.ValueBinder;
import org.hibernate.type.descriptor.ValueExtractor;
import org.hibernate.type.descriptor.WrapperOptions;
import org.hibernate.type.descriptor.java.JavaTypeDescriptor;
import org.hibernate.type.descriptor.sql.BasicBinder;
import org.hibernate.type.descriptor.sql.BasicExtractor;
import org.hibernate.type.descriptor.sql.SqlTypeDescriptor;

/**
 * Keeps CLOB properties in a varchar/text column: the value is bound as a string and read back as
 * a PgClobCustom.
 */
public class ClobToVarcharTypeCustomDescriptor implements SqlTypeDescriptor {

    private static final long serialVersionUID = 1L;

    public static final ClobToVarcharTypeCustomDescriptor CUSTOM_INSTANCE = new ClobToVarcharTypeCustomDescriptor();

    @Override
    public int getSqlType() {
        return Types.VARCHAR;
    }

    @Override
    public boolean canBeRemapped() {
        // False keeps the dialect from swapping this descriptor for another one.
        return false;
    }

    @Override
    public <X> ValueBinder<X> getBinder(final JavaTypeDescriptor<X> javaTypeDescriptor) {
        return new BasicBinder<X>(javaTypeDescriptor, this) {
            @Override
            protected void doBind(PreparedStatement st, X value, int index, WrapperOptions options) throws SQLException {
                // The whole value is read into memory as one String. BasicBinder has already sent
                // nulls through setNull, so value is non-null here.
                st.setString(index, javaTypeDescriptor.unwrap(value, CharacterStream.class, options).asString());
            }
        };
    }

    @Override
    public <X> ValueExtractor<X> getExtractor(final JavaTypeDescriptor<X> javaTypeDescriptor) {
        return new BasicExtractor<X>(javaTypeDescriptor, this) {
            @Override
            protected X doExtract(ResultSet rs, String name, WrapperOptions options) throws SQLException {
                String value = rs.getString(name);
                // A SQL NULL stays null rather than becoming an empty clob.
                return value == null ? null : javaTypeDescriptor.wrap(new PgClobCustom(value), options);
            }
        };
    }
}
