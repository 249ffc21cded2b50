/*
 * A Hibernate Configuration that names the project's dialect resolver and persister class resolver
 * from construction. It records each session factory it builds in one static list shared by all
 * instances, and getFactories gives read-only access to that list.
 */
package ru.fentetec.platform.hibernate.cfg;

import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

import org.hibernate.HibernateException;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.AvailableSettings;
import org.hibernate.cfg.Configuration;
import org.hibernate.persister.internal.PersisterClassResolverInitiator;
import org.hibernate.service.ServiceRegistry;

import ru.fentetec.platform.hibernate.dialect.DialectResolver;
import ru.fentetec.platform.hibernate.persister.CustomStandardPersisterClassResolver;

/**
 * A configuration that gives its factories the platform's dialects and persister, and keeps every
 * factory that it builds for HibernateUtil's statistics helpers.
 */
public class CommonConfiguration extends Configuration {

	private static final long serialVersionUID = 1L;

	/**
	 * Static and copy-on-write, so factories built by any configuration on any thread land in one
	 * list that readers can iterate while it grows.
	 */
	private static final Collection<SessionFactory> factories = new CopyOnWriteArrayList<SessionFactory>();

	public CommonConfiguration() {
		super();
		// These are set in the constructor, so a caller can still override either setting with
		// setProperty before building.
		setProperty(AvailableSettings.DIALECT_RESOLVERS, DialectResolver.class.getName());
		setProperty(PersisterClassResolverInitiator.IMPL_NAME, CustomStandardPersisterClassResolver.class.getName());
	}

	@Override
	public SessionFactory buildSessionFactory(ServiceRegistry serviceRegistry) throws HibernateException {
		SessionFactory factory = super.buildSessionFactory(serviceRegistry);
		factories.add(factory);
		return factory;
	}

	public static Collection<SessionFactory> getFactories() {
		// A read-only view, not a copy: factories built later show up in it.
		return Collections.unmodifiableCollection(factories);
	}

}
