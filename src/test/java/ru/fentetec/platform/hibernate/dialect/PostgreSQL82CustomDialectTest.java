/*
 * Tests PostgreSQL82CustomDialect on the shared PostgreSQL factory. It covers nvl in HQL, what
 * native queries return for bigint, uuid and bound dates, clobs kept in a text column, and the two
 * OffsetDateTime types. Each test gets a fresh session and an emptied document table.
 */
package ru.fentetec.platform.hibernate.dialect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.UUID;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.type.OffsetDateTimeType;
import org.hibernate.type.OffsetDateTimeTypeNotConvertInTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ru.fentetec.platform.hibernate.Databases;
import ru.fentetec.platform.hibernate.example.Document;
import ru.fentetec.platform.hibernate.util.HibernateUtil;

public class PostgreSQL82CustomDialectTest {

	private SessionFactory factory;
	private Session session;

	@Before
	public void open() {
		// Databases.postgres deletes all documents on each call, so every test starts from an
		// empty table.
		factory = Databases.postgres();
		session = factory.openSession();
	}

	@After
	public void close() {
		session.close();
	}

	@Test
	public void nvl() {
		// The first document has a null name, so nvl must yield the fallback.
		Document[] documents = Databases.save(factory, null, "named");
		String hql = "select nvl(d.name, 'none') from Document d where d.id = :id";
		assertEquals("none", session.createQuery(hql).setString("id", documents[0].getId()).uniqueResult());
		assertEquals("named", session.createQuery(hql).setString("id", documents[1].getId()).uniqueResult());
	}

	@Test
	public void nativeTypes() {
		// bigint comes back from a native query as BigDecimal, not Long.
		assertEquals(new BigDecimal(7), session.createSQLQuery("select cast(7 as bigint)").uniqueResult());
		UUID uuid = UUID.randomUUID();
		assertEquals(uuid, session.createSQLQuery("select cast(:uuid as uuid)").setString("uuid", uuid.toString()).uniqueResult());
		Date date = new Date(1500000000123L);
		Object bound = session.createSQLQuery("select cast(:date as timestamp)").setDate("date", date).uniqueResult();
		// The full millisecond value, time of day included, must survive the bind.
		assertEquals(date.getTime(), ((Timestamp) bound).getTime());
	}

	@Test
	public void clobKeptAsText() throws Exception {
		session.beginTransaction();
		Document withBody = new Document("body", session.getLobHelper().createClob("Some text"));
		Document withoutBody = new Document("no body", null);
		session.save(withBody);
		session.save(withoutBody);
		session.getTransaction().commit();
		// Clearing forces the loads below to read from the database.
		session.clear();

		Document loaded = (Document) session.get(Document.class, withBody.getId());
		assertEquals("Some text", loaded.getBody().getSubString(1, (int) loaded.getBody().length()));
		assertNull(((Document) session.get(Document.class, withoutBody.getId())).getBody());
		// The column itself must be text, not a large-object type.
		assertEquals("text", session.createSQLQuery(
				"select data_type from information_schema.columns where table_name = 'document' and column_name = 'body'").uniqueResult());
	}

	@Test
	public void offsetDateTimeTypes() {
		String sql = "select cast('2020-06-01 12:00:00+03' as timestamptz) as value";
		OffsetDateTime converted = (OffsetDateTime) session.createSQLQuery(sql)
				.addScalar("value", HibernateUtil.custom(OffsetDateTimeType.class)).uniqueResult();
		OffsetDateTime asGiven = (OffsetDateTime) session.createSQLQuery(sql)
				.addScalar("value", HibernateUtil.custom(OffsetDateTimeTypeNotConvertInTimeZone.class)).uniqueResult();
		OffsetDateTime expected = OffsetDateTime.parse("2020-06-01T12:00:00+03:00");
		// Both types must keep the instant, which is 09:00 UTC here.
		assertTrue(expected.isEqual(converted));
		assertTrue(expected.isEqual(asGiven));
		// Only the converting type is pinned to the JVM zone's offset at that instant, while
		// asGiven's offset is left to the driver.
		assertEquals(ZoneId.systemDefault().getRules().getOffset(expected.toInstant()), converted.getOffset());
	}
}
