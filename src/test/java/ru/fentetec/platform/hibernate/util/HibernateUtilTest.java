/*
 * Tests HibernateUtil's statistics switches and printers and its lookup of a session factory's
 * event listeners. The statistics test enables statistics, saves a document, captures outputStats2
 * from System.out and outputStats through a log4j appender, then clears and disables them. The
 * listener test appends an interceptor to the flush event and expects listeners to return it for a
 * session of that factory.
 */
package ru.fentetec.platform.hibernate.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.util.Collections;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.event.service.spi.EventListenerRegistry;
import org.hibernate.event.spi.EventType;
import org.hibernate.event.spi.FlushEventListener;
import org.junit.Test;

import ru.fentetec.platform.hibernate.Databases;
import ru.fentetec.platform.hibernate.event.HibernateEventInterceptor;
import ru.fentetec.platform.hibernate.event.HibernateListener;

public class HibernateUtilTest {

	@Test
	public void statisticsOfAllFactories() {
		SessionFactory factory = Databases.postgres();
		// Enabled after the factory exists, and the check below reads that factory's own
		// statistics, so enableStatistics must reach factories already built.
		HibernateUtil.enableStatistics();
		assertTrue(factory.getStatistics().isStatisticsEnabled());
		Databases.save(factory, "counted");
		assertTrue(factory.getStatistics().getEntityInsertCount() > 0);

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped so the printed output can be captured; the finally block restores
		// it even if printing throws.
		System.setOut(new PrintStream(printed, true));
		try {
			HibernateUtil.outputStats2();
		}
		finally {
			System.setOut(out);
		}
		assertTrue(printed.toString(), printed.toString().contains("entities inserted: "));

		StringWriter logged = new StringWriter();
		WriterAppender appender = new WriterAppender(new SimpleLayout(), logged);
		// The appender is attached only around the outputStats call, and SimpleLayout yields lines
		// such as "INFO - entities inserted: 1".
		Logger.getLogger(HibernateUtil.class).addAppender(appender);
		HibernateUtil.outputStats();
		Logger.getLogger(HibernateUtil.class).removeAppender(appender);
		assertTrue(logged.toString(), logged.toString().contains("INFO - entities inserted: "));

		HibernateUtil.clearStatistics();
		// The insert counter is back to zero while statistics are still enabled.
		assertEquals(0, factory.getStatistics().getEntityInsertCount());
		HibernateUtil.disableStatistics();
		assertFalse(factory.getStatistics().isStatisticsEnabled());
	}

	@Test
	public void listenersOfTheSessionsFactory() {
		SessionFactory factory = Databases.postgres();
		// An empty listener list is enough, since only the instance identity is checked.
		HibernateEventInterceptor interceptor = new HibernateEventInterceptor(Collections.<HibernateListener> emptyList());
		((SessionFactoryImplementor) factory).getServiceRegistry().getService(EventListenerRegistry.class)
				.appendListeners(EventType.FLUSH, interceptor);
		Session session = factory.openSession();
		boolean found = false;
		for (FlushEventListener listener : HibernateUtil.listeners(EventType.FLUSH, (SessionImplementor) session)) {
			// The check uses reference equality, so the exact appended instance must be among
			// those returned.
			found |= listener == interceptor;
		}
		session.close();
		assertTrue(found);
	}
}
