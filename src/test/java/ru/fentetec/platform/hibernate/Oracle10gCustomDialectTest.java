/*
 * Tests Oracle10gCustomDialect on an in-memory H2 database running in Oracle mode. It covers
 * configurable lock waits in the generated SQL, type names, and clob round trips. The factory and
 * dialect are built once for the class, and the static wait setting is reset after every test.
 */
package ru.fentetec.platform.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Types;
import java.time.OffsetDateTime;
import java.util.List;

import org.hibernate.LockMode;
import org.hibernate.LockOptions;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Environment;
import org.hibernate.dialect.Dialect;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.type.TypeResolver;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.fentetec.platform.hibernate.cfg.CommonConfiguration;
import ru.fentetec.platform.hibernate.example.Document;

/** On H2 in Oracle mode, which stands in for an Oracle server. */
public class Oracle10gCustomDialectTest {

	private static SessionFactory factory;
	private static Dialect dialect;

	@BeforeClass
	public static void buildFactory() {
		CommonConfiguration configuration = new CommonConfiguration();
		configuration.setProperty(Environment.DRIVER, "org.h2.Driver");
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive while no connection is open, so
		// data survives between sessions.
		configuration.setProperty(Environment.URL, "jdbc:h2:mem:oracle;MODE=Oracle;DB_CLOSE_DELAY=-1");
		configuration.setProperty(Environment.USER, "sa");
		configuration.setProperty(Environment.PASS, "");
		configuration.setProperty(Environment.DIALECT, Oracle10gCustomDialect.class.getName());
		factory = Databases.build(configuration);
		dialect = ((SessionFactoryImplementor) factory).getDialect();
	}

	@After
	public void resetWait() {
		// The wait is static on the dialect, so it must not leak into other tests.
		Oracle10gCustomDialect.setForUpdateNum(null);
	}

	@Test
	public void lockWaitsTheSetSecondsOrNotAtAll() {
		Document document = Databases.save(factory, "locked")[0];
		Session session = factory.openSession();
		// H2 records each executed statement once statistics are on, and the end of the test reads
		// them back.
		session.createSQLQuery("set query_statistics true").executeUpdate();
		// A wait of 3 should render as "wait 3" and 0 as "nowait", both for the lock on the loaded
		// entity and for the dialect's for-update string.
		for (Integer wait : new Integer[] { 3, 0 }) {
			Oracle10gCustomDialect.setForUpdateNum(wait);
			session.beginTransaction();
			Document loaded = (Document) session.get(Document.class, document.getId());
			// The asserted SQL shows the dialect's wait taking over from this lock's own timeout
			// of 1000.
			session.buildLockRequest(new LockOptions(LockMode.UPGRADE_NOWAIT).setTimeOut(1000)).lock(loaded);
			List<?> locked = session.createSQLQuery("select d.id from Document d" + dialect.getForUpdateNowaitString("d.id")).list();
			assertEquals(1, locked.size());
			session.getTransaction().commit();
			// Clearing makes the next get load a fresh entity, so the lock is issued again.
			session.clear();
		}
		String executed = session.createSQLQuery("select sql_statement from information_schema.query_statistics").list().toString();
		session.close();
		assertTrue(executed, executed.contains("where id =? for update wait 3"));
		assertTrue(executed, executed.contains("where id =? for update nowait"));
		assertTrue(executed, executed.contains("from Document d for update of d.id wait 3"));
		assertTrue(executed, executed.contains("from Document d for update of d.id nowait"));
	}

	@Test
	public void typeNames() throws Exception {
		assertEquals("nvarchar2(10)", dialect.getTypeName(Types.NVARCHAR, 10, 0, 0));
		assertEquals("timestamp with time zone", dialect.getTypeName(-101));
		assertEquals("timestamp with local time zone", dialect.getTypeName(-102));
		// Both codes must map back to a Hibernate type name whose type returns OffsetDateTime.
		for (int code : new int[] { -101, -102 }) {
			String name = dialect.getHibernateTypeName(code);
			assertEquals(OffsetDateTime.class, new TypeResolver().heuristicType(name).getReturnedClass());
		}
	}

	@Test
	public void clobRoundTrip() throws Exception {
		Session session = factory.openSession();
		session.beginTransaction();
		Document document = new Document("clob", session.getLobHelper().createClob("some text"));
		session.save(document);
		session.getTransaction().commit();
		session.close();

		session = factory.openSession();
		// Loaded in a new session, so the body comes from the database and not from the first
		// session's cache.
		Document loaded = (Document) session.get(Document.class, document.getId());
		// Clob positions start at 1, and 9 is the length of "some text".
		assertEquals("some text", loaded.getBody().getSubString(1, 9));
		session.close();
	}
}
