/*
 * Tests the session wrapper and QueryServiceImpl's native queries against three saved documents
 * named "a", "b" and the empty string. Before each test the documents are saved through Databases
 * and then loaded into a new session, so every test starts with three managed entities. After each
 * test that session is closed. The cases cover clearing over a size limit, evicting entities older
 * than an age limit, binding a null string, synchronized extended queries and update statements
 * with a returning clause.
 */
package ru.fentetec.platform.hibernate.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.Arrays;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.engine.spi.SessionImplementor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ru.fentetec.platform.hibernate.Databases;
import ru.fentetec.platform.hibernate.ExtendedSQLQuery;
import ru.fentetec.platform.hibernate.example.Document;

public class QueryServiceImplTest {

	private static final String COUNT = "select count(*) from document where name = :name";

	private SessionFactory factory;
	private Session session;
	private Document[] documents;

	@Before
	public void open() {
		factory = Databases.postgres();
		documents = Databases.save(factory, "a", "b", "");
		session = factory.openSession();
		for (Document document : documents) {
			// Loading each saved row makes it managed, which the limit and eviction tests count.
			session.get(Document.class, document.getId());
		}
	}

	@After
	public void close() {
		session.close();
	}

	/**
	 * Reads the count straight from the persistence context, so it reflects clears and evictions
	 * the wrapper makes.
	 */
	private int managed() {
		return ((SessionImplementor) session).getPersistenceContext().getNumberOfManagedEntities();
	}

	@Test
	public void wrappedSessionIsResetOverItsLimit() {
		// A limit of 5 is above the three managed entities, so the query leaves them; the next
		// call with a limit of 2 is below three, so the session is emptied.
		SessionWrapperHandler.wrap(session, 5, 60000L).createSQLQuery(COUNT).setString("name", "a").list();
		assertEquals(3, managed());
		SessionWrapperHandler.wrap(session, 2, 60000L).createSQLQuery(COUNT).setString("name", "a").list();
		assertEquals(0, managed());
	}

	@Test
	public void wrappedSessionEvictsExpiredEntities() throws Exception {
		// Clearing first means old is the only managed entity when the wrapper is created.
		session.clear();
		Document old = (Document) session.get(Document.class, documents[0].getId());
		SessionWrapper wrapped = SessionWrapperHandler.wrap(session, 100, 200L);
		wrapped.createSQLQuery(COUNT).setString("name", "a").list();
		// Sleeping 300 ms exceeds the 200 ms limit passed to wrap; fresh is loaded after the
		// pause, so at the second query only old is past the limit.
		Thread.sleep(300);
		Document fresh = (Document) session.get(Document.class, documents[1].getId());
		wrapped.createSQLQuery(COUNT).setString("name", "a").list();
		assertFalse(session.contains(old));
		assertTrue(session.contains(fresh));
	}

	@Test
	public void nullStringIsBoundAsEmpty() {
		Object count = SessionWrapperHandler.wrap(session, 100, 60000L).createSQLQuery(COUNT).setString("name", null).uniqueResult();
		// A count of one is the row saved with the empty name, which the null binding is expected
		// to match.
		assertEquals(BigDecimal.ONE, count);
	}

	@Test
	public void extendedQuery() {
		ExtendedSQLQuery query = new QueryServiceImpl().createExtendedSQLQuery("select name from document order by name", session);
		// Ordering by name puts the empty name first.
		assertEquals(Arrays.asList("", "a", "b"), query.addSynchronizedEntityClasses(new Class<?>[] { Document.class }).list());
		try {
			// A null class array is expected to raise NullPointerException; reaching the next line
			// means it was accepted.
			query.addSynchronizedEntityClasses(null);
			throw new AssertionError("a null array is accepted");
		}
		catch (NullPointerException expected) {
		}
	}

	@Test
	public void dmlReturning() {
		String sql = "update document set name = name || '!' where id in (:ids) returning id, name";
		SessionImplementor implementor = (SessionImplementor) session;
		// Both updates run inside one transaction that is committed at the end.
		session.beginTransaction();
		List<?> rows = new QueryServiceImpl().createDMLReturningQuery(sql, implementor,
				implementor.getFactory().getQueryPlanCache().getSQLParameterMetadata(sql))
				.addColumn(Types.VARCHAR, 1).addColumn(Types.VARCHAR, 2)
				.setParameterList("ids", new Object[] { documents[0].getId(), documents[1].getId() }).list();
		assertEquals(2, rows.size());
		for (Object row : rows) {
			Object[] values = (Object[]) row;
			// Rows may come back in any order, so the expected name is chosen by id.
			assertEquals(values[0].equals(documents[0].getId()) ? "a!" : "b!", values[1]);
		}

		// This update sees the first one's change in the same transaction, so the row now named
		// "a!" becomes "a!+".
		sql = "update document set name = name || '+' where name = :name returning name";
		Object name = new QueryServiceImpl().createDMLReturningQuery(sql, implementor,
				implementor.getFactory().getQueryPlanCache().getSQLParameterMetadata(sql))
				.addColumn(Types.VARCHAR, 1).setString("name", "a!").uniqueResult();
		assertEquals("a!+", name);
		session.getTransaction().commit();
	}
}
