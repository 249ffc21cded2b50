package ru.fentetec.platform.hibernate;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.service.ServiceRegistryBuilder;

import ru.fentetec.platform.hibernate.cfg.CommonConfiguration;
import ru.fentetec.platform.hibernate.example.Document;

/**
 * The session factories of the tests, built as the example builds them.
 */
public final class Databases {

	/**
	 * Built once and shared by every test in the JVM. Access is guarded by the synchronized
	 * postgres().
	 */
	private static SessionFactory postgres;

	/** The factory on the PostgreSQL test database that every test shares; its table starts empty. */
	public static synchronized SessionFactory postgres() {
		if (postgres == null) {
			// No settings are given here, so the connection and dialect come from Hibernate's
			// properties.
			postgres = build(new CommonConfiguration());
		}
		Session session = postgres.openSession();
		// Runs on every call, so each test that calls postgres() wipes rows left by earlier tests.
		session.createSQLQuery("delete from document").executeUpdate();
		session.close();
		return postgres;
	}

	public static SessionFactory build(Configuration configuration) {
		// Document is the only mapped class in every factory built here.
		configuration.addAnnotatedClass(Document.class);
		return configuration.buildSessionFactory(
				new ServiceRegistryBuilder().applySettings(configuration.getProperties()).buildServiceRegistry());
	}

	/** Saves documents with these names, without a body, and returns them. */
	public static Document[] save(SessionFactory factory, String... names) {
		Session session = factory.openSession();
		session.beginTransaction();
		Document[] documents = new Document[names.length];
		for (int i = 0; i < names.length; i++) {
			// A null name is saved as given. PostgreSQL82CustomDialectTest.nvl relies on that.
			documents[i] = new Document(names[i], null);
			session.save(documents[i]);
		}
		session.getTransaction().commit();
		session.close();
		return documents;
	}
}
