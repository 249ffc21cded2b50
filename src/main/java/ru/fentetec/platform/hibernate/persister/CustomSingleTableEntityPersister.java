/*
 * Single-table entity persister that adds nothing to SingleTableEntityPersister and is named by
 * CustomStandardPersisterClassResolver. CommonConfigurationTest checks that Document's metadata is
 * an instance of it.
 */
package ru.fentetec.platform.hibernate.persister;

import org.hibernate.HibernateException;
import org.hibernate.cache.spi.access.EntityRegionAccessStrategy;
import org.hibernate.cache.spi.access.NaturalIdRegionAccessStrategy;
import org.hibernate.engine.spi.Mapping;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.persister.entity.SingleTableEntityPersister;

/**
 * The persister of single-table entities that CustomStandardPersisterClassResolver names.
 */
public class CustomSingleTableEntityPersister extends SingleTableEntityPersister {

	public CustomSingleTableEntityPersister(PersistentClass persistentClass, EntityRegionAccessStrategy cacheAccessStrategy,
			NaturalIdRegionAccessStrategy naturalIdRegionAccessStrategy, SessionFactoryImplementor factory, Mapping mapping)
			throws HibernateException {
		// The constructor keeps Hibernate's persister signature so it can be created in place of
		// the standard one.
		super(persistentClass, cacheAccessStrategy, naturalIdRegionAccessStrategy, factory, mapping);
	}

}
