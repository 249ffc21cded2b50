/*
 * Tests AuditTrailInterceptor and HibernateEventInterceptor on the shared PostgreSQL factory. One
 * static interceptor, registered for pre- and post-insert on the first setup, reads the static
 * listeners list. Each test adds its recording proxies to that list, which is emptied afterwards.
 * The proxies log each call as name.method into calls.
 */
package ru.fentetec.platform.hibernate.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.event.service.spi.EventListenerRegistry;
import org.hibernate.event.spi.EventType;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ru.fentetec.platform.hibernate.Databases;
import ru.fentetec.platform.hibernate.example.Document;

public class EventTest {

	/**
	 * Shared by reference with the interceptor, so listeners added in a test are seen without
	 * registering again.
	 */
	private static final List<HibernateListener> listeners = new ArrayList<HibernateListener>();
	private static HibernateEventInterceptor interceptor;

	private final List<String> calls = new ArrayList<String>();
	private SessionFactory factory;

	@Before
	public void registerInterceptor() {
		factory = Databases.postgres();
		// The factory is shared across tests, and registering only once keeps each event from
		// reaching duplicate interceptors.
		if (interceptor == null) {
			interceptor = new HibernateEventInterceptor(listeners);
			EventListenerRegistry registry = ((SessionFactoryImplementor) factory).getServiceRegistry()
					.getService(EventListenerRegistry.class);
			registry.appendListeners(EventType.PRE_INSERT, interceptor);
			registry.appendListeners(EventType.POST_INSERT, interceptor);
		}
	}

	@After
	public void removeListeners() {
		listeners.clear();
	}

	/** A listener that records its calls under its name and answers every pre-event with the given result. */
	private HibernateListener listener(final String name, final boolean result) {
		return (HibernateListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { HibernateListener.class },
				(proxy, method, args) -> {
					calls.add(name + "." + method.getName());
					// The same answer is returned for every method, post events included.
					return result;
				});
	}

	private Object su(Document document) {
		Session session = factory.openSession();
		// Read with plain SQL in a separate session, so the stored column is checked rather than
		// the entity. The number comes back as BigDecimal.
		Object su = session.createSQLQuery("select su from document where id = :id").setString("id", document.getId()).uniqueResult();
		session.close();
		return su;
	}

	@Test
	public void auditTrailWritesSu() {
		Session session = factory.withOptions().interceptor(new AuditTrailInterceptor(7L)).openSession();
		session.beginTransaction();
		Document document = new Document("audited", null);
		session.save(document);
		session.getTransaction().commit();
		session.close();
		// The interceptor also sets su on the saved object itself.
		assertEquals(Long.valueOf(7), document.getSu());
		assertEquals(new BigDecimal(7), su(document));

		session = factory.withOptions().interceptor(new AuditTrailInterceptor(8L)).openSession();
		session.beginTransaction();
		((Document) session.get(Document.class, document.getId())).setName("changed");
		session.getTransaction().commit();
		session.close();
		assertEquals(new BigDecimal(8), su(document));

		// A null su leaves the column empty.
		session = factory.withOptions().interceptor(new AuditTrailInterceptor(null)).openSession();
		session.beginTransaction();
		Document unaudited = new Document("unaudited", null);
		session.save(unaudited);
		session.getTransaction().commit();
		session.close();
		assertNull(unaudited.getSu());
		assertNull(su(unaudited));
	}

	@Test
	public void everyListenerGetsTheEvent() {
		listeners.add(listener("first", false));
		listeners.add(listener("second", false));
		Databases.save(factory, "inserted");
		// false vetoes nothing but ends the pre-insert chain at the first listener
		assertEquals("[first.onPreInsert, first.onPostInsert, second.onPostInsert]", calls.toString());
	}

	@Test
	public void chainGoesOnWhileListenersReturnTrue() {
		listeners.add(listener("first", true));
		listeners.add(listener("second", false));
		// Called directly with a null event. The first listener returns true, so the chain reaches
		// the second, whose false is the result.
		assertEquals(false, interceptor.onPreInsert(null));
		assertEquals("[first.onPreInsert, second.onPreInsert]", calls.toString());
	}
}
