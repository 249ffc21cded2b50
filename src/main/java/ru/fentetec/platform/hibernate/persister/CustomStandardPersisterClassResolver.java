/*
 * Makes Hibernate build single-table entities with CustomSingleTableEntityPersister, while the
 * other persister choices stay with the standard resolver.
 */
package ru.fentetec.platform.hibernate.persister;

import org.hibernate.persister.entity.EntityPersister;
import org.hibernate.persister.internal.StandardPersisterClassResolver;

public class CustomStandardPersisterClassResolver extends StandardPersisterClassResolver {

	private static final long serialVersionUID = 1L;
	
	@Override
	public Class<? extends EntityPersister> singleTableEntityPersister() {
		return CustomSingleTableEntityPersister.class;
	}

}
