/*
 * Checks that a factory built from CommonConfiguration is recorded in getFactories and gets
 * PostgreSQL82CustomDialect from the platform resolver. It also checks that the factory persists
 * Document through CustomSingleTableEntityPersister and still saves and loads.
 */
package ru.fentetec.platform.hibernate.cfg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.junit.Test;

import ru.fentetec.platform.hibernate.Databases;
import ru.fentetec.platform.hibernate.dialect.PostgreSQL82CustomDialect;
import ru.fentetec.platform.hibernate.example.Document;
import ru.fentetec.platform.hibernate.persister.CustomSingleTableEntityPersister;

public class CommonConfigurationTest {

	@Test
	public void factoryGetsThePlatformDialectAndPersister() {
		SessionFactory factory = Databases.postgres();
		assertTrue(CommonConfiguration.getFactories().contains(factory));
		assertTrue(((SessionFactoryImplementor) factory).getDialect() instanceof PostgreSQL82CustomDialect);
		// getClassMetadata returns the entity persister itself, so its class can be checked.
		assertTrue(factory.getClassMetadata(Document.class) instanceof CustomSingleTableEntityPersister);

		Document document = Databases.save(factory, "persisted")[0];
		// A new session, so the name is read from the database.
		Session session = factory.openSession();
		assertEquals("persisted", ((Document) session.get(Document.class, document.getId())).getName());
		session.close();
	}
}
