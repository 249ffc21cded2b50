/*
 * Runs one end-to-end pass over the library's session, query, scroll and statistics helpers
 * against a real database, printing what each step returns. It builds a factory for Document and
 * registers a printing listener through HibernateEventInterceptor for insert and update events. It
 * then saves three documents in one transaction under an AuditTrailInterceptor, renames the first
 * and flushes again. In the same transaction it runs a wrapped native count, an extended query and
 * an update-returning query, then commits. A second session scrolls the rows back, and statistics
 * are printed before the factory closes.
 */
package ru.fentetec.platform.hibernate.example;

import java.lang.reflect.Proxy;
import java.sql.Types;
import java.util.Arrays;
import java.util.Collections;

import org.hibernate.ScrollableResults;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.event.service.spi.EventListenerRegistry;
import org.hibernate.event.spi.EventType;
import org.hibernate.internal.ScrollableResultsExtension;
import org.hibernate.service.ServiceRegistryBuilder;

import ru.fentetec.platform.hibernate.cfg.CommonConfiguration;
import ru.fentetec.platform.hibernate.event.AuditTrailInterceptor;
import ru.fentetec.platform.hibernate.event.HibernateEventInterceptor;
import ru.fentetec.platform.hibernate.event.HibernateListener;
import ru.fentetec.platform.hibernate.impl.QueryServiceImpl;
import ru.fentetec.platform.hibernate.impl.SessionWrapper;
import ru.fentetec.platform.hibernate.impl.SessionWrapperHandler;
import ru.fentetec.platform.hibernate.util.HibernateUtil;

/**
 * Runs the library as a caller does, on the database that hibernate.properties names.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		CommonConfiguration configuration = new CommonConfiguration();
		configuration.addAnnotatedClass(Document.class);
		SessionFactory factory = configuration.buildSessionFactory(
				new ServiceRegistryBuilder().applySettings(configuration.getProperties()).buildServiceRegistry());
		// Statistics are switched on before any session opens, so the counts printed at the end
		// include every insert and update that follows.
		HibernateUtil.enableStatistics();

		// one listener that prints each event it gets; returning false vetoes nothing
		HibernateListener printer = (HibernateListener) Proxy.newProxyInstance(Example.class.getClassLoader(),
				new Class<?>[] { HibernateListener.class }, (proxy, method, arguments) -> {
					System.out.println("event: " + method.getName());
					return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
				});
		HibernateEventInterceptor events = new HibernateEventInterceptor(Collections.singletonList(printer));
		EventListenerRegistry registry = ((SessionFactoryImplementor) factory).getServiceRegistry()
				.getService(EventListenerRegistry.class);
		// The same interceptor instance is appended to four event types, so the printer sees both
		// the pre and post side of each insert and update.
		registry.appendListeners(EventType.PRE_INSERT, events);
		registry.appendListeners(EventType.POST_INSERT, events);
		registry.appendListeners(EventType.PRE_UPDATE, events);
		registry.appendListeners(EventType.POST_UPDATE, events);

		// The audit interceptor is bound to this session only; the later session used for
		// scrolling is opened without it.
		Session session = factory.withOptions().interceptor(new AuditTrailInterceptor(42L)).openSession();
		session.beginTransaction();
		Document first = null;
		// The empty name gives a row for the null-binding count and the '<>' filter further down.
		for (String name : new String[] { "first", "second", "" }) {
			Document document = new Document(name, session.getLobHelper().createClob("body of '" + name + "'"));
			session.save(document);
			System.out.println("saved document " + document.getId() + ", su " + document.getSu());
			// Keeps the first saved document so it can be renamed after the inserts have been
			// flushed.
			first = first == null ? document : first;
		}
		// The inserts are flushed before the rename, so the second flush issues a separate update
		// instead of the new name going out with the insert.
		session.flush();
		first.setName("first, renamed");
		session.flush();

		// Per the wrapper tests, 100 is the managed-entity count above which the session is
		// cleared and 60000 the age in milliseconds after which entities are evicted.
		SessionWrapper wrapped = SessionWrapperHandler.wrap(session, 100, 60000L);
		Object count = wrapped.createSQLQuery("select count(*) from document where name = :name")
				.setString("name", null).uniqueResult();
		System.out.println("documents named '' (null bound as ''): " + count);

		QueryServiceImpl queries = new QueryServiceImpl();
		System.out.println("extended query: " + queries.createExtendedSQLQuery("select id from document order by id", session)
				.addSynchronizedEntityClasses(new Class<?>[] { Document.class }).list());

		// Only rows whose name differs from the bound empty string are updated, and the returning
		// clause hands back each updated row's id and name.
		String sql = "update document set name = upper(name) where name <> :empty returning id, name";
		SessionImplementor implementor = (SessionImplementor) session;
		// The parameter metadata comes from the factory's query plan cache for this same SQL text,
		// which lets the named parameter :empty be bound.
		for (Object row : queries.createDMLReturningQuery(sql, implementor,
				implementor.getFactory().getQueryPlanCache().getSQLParameterMetadata(sql))
				.addColumn(Types.VARCHAR, 1).addColumn(Types.VARCHAR, 2).setString("empty", "").list()) {
			System.out.println("DML returning: " + Arrays.toString((Object[]) row));
		}
		session.getTransaction().commit();
		session.close();

		// A fresh session with no interceptor reads back what the first session committed.
		session = factory.openSession();
		ScrollableResults scroll = session.createQuery("from Document order by id").scroll();
		// The fetch size is applied to a scroll that is already open.
		ScrollableResultsExtension.setFetchSize(scroll, 10);
		while (scroll.next()) {
			Document document = (Document) scroll.get(0);
			System.out.println("scrolled: " + document.getId() + " '" + document.getName() + "' su " + document.getSu()
					+ ", body " + document.getBody().getSubString(1, (int) document.getBody().length()));
		}
		// At this point next() has already returned false at the end of the rows, but close() has
		// not been called yet.
		System.out.println("scroll closed: " + ScrollableResultsExtension.isClosed(scroll));
		scroll.close();
		System.out.println("scroll closed after close(): " + ScrollableResultsExtension.isClosed(scroll));
		session.close();

		HibernateUtil.outputStats2();
		factory.close();
	}
}
