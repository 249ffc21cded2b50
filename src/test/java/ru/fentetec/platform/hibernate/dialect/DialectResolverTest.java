/*
 * Tests DialectResolver. Known product names get the platform dialects, "Apache Ignite" gets
 * H2Dialect, and an unrecognised database gets Hibernate's standard choice. Metadata comes from
 * real connections or from a proxy that reports a given product name.
 */
package ru.fentetec.platform.hibernate.dialect;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.util.Properties;

import org.hibernate.cfg.Environment;
import org.hibernate.dialect.H2Dialect;
import org.junit.Test;

import ru.fentetec.platform.hibernate.Oracle10gCustomDialect;

public class DialectResolverTest {

	private final DialectResolver resolver = new DialectResolver();

	private static DatabaseMetaData product(String name) {
		return (DatabaseMetaData) Proxy.newProxyInstance(DialectResolverTest.class.getClassLoader(),
				new Class<?>[] { DatabaseMetaData.class }, (proxy, method, args) -> name);
	}

	@Test
	public void platformDialectsByProductName() throws Exception {
		// The connection settings come from Hibernate's global properties, which the first
		// assertion expects to point at the PostgreSQL test database.
		Properties settings = Environment.getProperties();
		try (Connection connection = DriverManager.getConnection(settings.getProperty(Environment.URL),
				settings.getProperty(Environment.USER), settings.getProperty(Environment.PASS))) {
			assertEquals(PostgreSQL82CustomDialect.class, resolver.resolveDialect(connection.getMetaData()).getClass());
		}
		assertEquals(Oracle10gCustomDialect.class, resolver.resolveDialect(product("Oracle")).getClass());
		assertEquals(H2Dialect.class, resolver.resolveDialect(product("Apache Ignite")).getClass());
	}

	@Test
	public void otherDatabasesGetHibernatesChoice() throws Exception {
		// An unnamed in-memory H2 database, gone once this connection closes.
		try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:")) {
			assertEquals(H2Dialect.class, resolver.resolveDialect(connection.getMetaData()).getClass());
		}
	}
}
