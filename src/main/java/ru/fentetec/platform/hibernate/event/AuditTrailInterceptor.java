/*
 * Stamps the su value given at construction into a property named su when Hibernate saves a new
 * entity or flushes a dirty one. The value is written both into the state array Hibernate persists
 * and onto the entity object. If su is null or the entity has no su property, nothing changes and
 * false is returned.
 */
package ru.fentetec.platform.hibernate.event;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.hibernate.EmptyInterceptor;
import org.hibernate.type.Type;

import ru.fentetec.platform.hibernate.SpecialEntity;

public class AuditTrailInterceptor extends EmptyInterceptor {
	
	private static final long serialVersionUID = 1L;

	private Long su;
	
	private static final String SU_COLUMN = "su";

	public AuditTrailInterceptor(Long su) {
		this.su = su;
	}

	public boolean onFlushDirty(Object entity, Serializable id,
			Object[] currentState, Object[] previousState,
			String[] propertyNames, Type[] types) {
		return onChange(entity, currentState, propertyNames);
	}

	public boolean onSave(Object entity, Serializable id, Object[] state,
			String[] propertyNames, Type[] types) {
		return onChange(entity, state, propertyNames);
	}

	private boolean onChange(Object entity, Object[] state,
			String[] propertyNames) {
		boolean res = false;
		if (su != null) {
			res = setValue(state, propertyNames, SU_COLUMN, su);
			// Returning true tells Hibernate the state array was modified. The cast requires any
			// entity with a su property to be a SpecialEntity.
			if (res) {
				((SpecialEntity) entity).setSu(su);
			}
		}
		return res;
	}

	private boolean setValue(Object[] currentState, String[] propertyNames,
			String propertyToSet, Object value) {
		List<String> names = Arrays.asList(propertyNames);
		int index = names.indexOf(propertyToSet);
		if (index >= 0) {
			currentState[index] = value;
			return true;
		}
		return false;
	}
}
