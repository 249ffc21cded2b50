/*
 * Wraps a Hibernate session in a SessionWrapper proxy whose calls all reach invoke. The two
 * SessionWrapper methods run the housekeeping here, and createSQLQuery builds a QueryServiceImpl
 * query bound to the proxy. Every other call goes reflectively to the session. Entity first-seen
 * times are kept in the handler between calls.
 */
package ru.fentetec.platform.hibernate.impl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Session;
import org.hibernate.engine.spi.PersistenceContext;
import org.hibernate.event.spi.EventSource;

/**
 * Passes every call of a SessionWrapper on to the wrapped session, except createSQLQuery, which
 * makes a CustomSQLQuery bound to the wrapper, and the wrapper's own two methods.
 */
public class SessionWrapperHandler implements InvocationHandler {

	private final EventSource session;
	private final int entityLimit;
	/**
	 * In milliseconds, since it is compared with differences of System.currentTimeMillis.
	 */
	private final long entityLifetime;
	/** When the wrapper first saw each entity in the persistence context. */
	private final Map<Object, Long> firstSeen = new IdentityHashMap<Object, Long>();

	private SessionWrapperHandler(Session session, int entityLimit, long entityLifetime) {
		this.session = (EventSource) session;
		this.entityLimit = entityLimit;
		this.entityLifetime = entityLifetime;
	}

	public static SessionWrapper wrap(Session session, int entityLimit, long entityLifetime) {
		return (SessionWrapper) Proxy.newProxyInstance(SessionWrapper.class.getClassLoader(),
				new Class<?>[] { SessionWrapper.class }, new SessionWrapperHandler(session, entityLimit, entityLifetime));
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		// SessionWrapper declares only two methods, so anything that is not resetIfLimitExceeded
		// is evictExpiredEntities. Both are void, hence the null.
		if (method.getDeclaringClass() == SessionWrapper.class) {
			if (method.getName().equals("resetIfLimitExceeded")) {
				resetIfLimitExceeded();
			}
			else {
				evictExpiredEntities();
			}
			return null;
		}
		if (method.getName().equals("createSQLQuery")) {
			String sql = (String) args[0];
			// The query gets the proxy, not the raw session, so its executions go through the
			// wrapper.
			return new QueryServiceImpl().createSQLQuery(sql, (SessionWrapper) proxy,
					session.getFactory().getQueryPlanCache().getSQLParameterMetadata(sql));
		}
		try {
			return method.invoke(session, args);
		}
		catch (InvocationTargetException e) {
			// Unwrapping rethrows the session's own exception instead of a reflection wrapper.
			// Object methods such as hashCode also land in this call.
			throw e.getCause();
		}
	}

	private void resetIfLimitExceeded() {
		// The test is strictly greater: with a limit of 100, only a 101st managed entity triggers
		// a reset. Flushing first writes pending changes before clear discards them.
		if (session.getPersistenceContext().getNumberOfManagedEntities() > entityLimit) {
			session.flush();
			session.clear();
		}
	}

	private void evictExpiredEntities() {
		PersistenceContext context = session.getPersistenceContext();
		// Identity-based, matching firstSeen, so entities with custom equals are still told apart.
		Set<Object> entities = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
		entities.addAll(context.getEntitiesByKey().values());
		// entities that have left the session are forgotten
		firstSeen.keySet().retainAll(entities);
		long now = System.currentTimeMillis();
		List<Object> expired = new ArrayList<Object>();
		for (Object entity : entities) {
			Long seen = firstSeen.get(entity);
			// The first call that sees an entity only stamps it. With a lifetime of 1000, an
			// entity stamped at 0 survives a call at 1000 and is evicted at 1001.
			if (seen == null) {
				firstSeen.put(entity, now);
			}
			else if (now - seen > entityLifetime) {
				expired.add(entity);
			}
		}
		for (Object entity : expired) {
			// Dropping the stamp keeps firstSeen from holding evicted instances.
			firstSeen.remove(entity);
			session.evict(entity);
		}
	}

}
