package ru.fentetec.platform.hibernate.impl;

import org.hibernate.event.spi.EventSource;

/**
 * A session that CustomSQLQuery resets before and evicts after each execution; SessionWrapperHandler
 * creates it.
 */
public interface SessionWrapper extends EventSource {

	/**
	 * Flushes and clears the session when it holds more entities than its limit.
	 */
	void resetIfLimitExceeded();

	/**
	 * Evicts the entities that have been in the session longer than their lifetime.
	 */
	void evictExpiredEntities();

}
