/*
 * Static helpers over the session factories listed by CommonConfiguration.getFactories():
 * switching Hibernate statistics on or off, clearing them, and dumping them to the log4j logger or
 * to standard output. Each public statistics method loops over the factories and applies the
 * private per-Statistics method of the same name. Both dumps print nothing for a factory whose
 * statistics are disabled, and that flag is what enableStatistics and disableStatistics toggle.
 * Two further helpers build a Type for a custom user type and fetch the event listeners of an
 * event type from a session's factory.
 */
package ru.fentetec.platform.hibernate.util;

import org.apache.log4j.Logger;
import org.hibernate.SessionFactory;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.event.service.spi.EventListenerGroup;
import org.hibernate.event.service.spi.EventListenerRegistry;
import org.hibernate.event.spi.EventType;
import org.hibernate.internal.TypeLocatorImpl;
import org.hibernate.stat.EntityStatistics;
import org.hibernate.stat.QueryStatistics;
import org.hibernate.stat.Statistics;
import org.hibernate.type.Type;
import org.hibernate.type.TypeResolver;

import ru.fentetec.platform.hibernate.cfg.CommonConfiguration;

public final class HibernateUtil {

	/**
	 * Logger shared by logInfo and the log-based dump; its INFO level gates outputStats.
	 */
	private static final Logger LOG = Logger.getLogger(HibernateUtil.class);

	/**
	 * Writes the message at INFO level, so it is dropped when the logger's level is set above
	 * INFO.
	 */
	public static void logInfo(String msg) {
		LOG.info(msg);
	}


	/**
	 * Writes one factory's statistics at INFO: global counters first, then per-entity counts, then
	 * per-query timings. Nothing is written unless both statistics collection and INFO logging are
	 * enabled.
	 */
	private static void outputStats(Statistics statistics) {
		if (statistics.isStatisticsEnabled() && LOG.isInfoEnabled()) {
			LOG.info("!!!!!!!!!!!!!!!!!!!!!!!!!!Statistics!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			LOG.info("start time: " + statistics.getStartTime());
			LOG.info("sessions opened: " + statistics.getSessionOpenCount());
			LOG.info("sessions closed: " + statistics.getSessionCloseCount());
			LOG.info("transactions: " + statistics.getTransactionCount());
			LOG.info("successful transactions: " + statistics.getSuccessfulTransactionCount());
			LOG.info("optimistic lock failures: " + statistics.getOptimisticFailureCount());
			LOG.info("flushes: " + statistics.getFlushCount());
			LOG.info("connections obtained: " + statistics.getConnectCount());
			LOG.info("statements prepared: " + statistics.getPrepareStatementCount());
			LOG.info("statements closed: " + statistics.getCloseStatementCount());
			LOG.info("second level cache puts: " + statistics.getSecondLevelCachePutCount());
			LOG.info("second level cache hits: " + statistics.getSecondLevelCacheHitCount());
			LOG.info("second level cache misses: " + statistics.getSecondLevelCacheMissCount());
			LOG.info("entities loaded: " + statistics.getEntityLoadCount());
			LOG.info("entities updated: " + statistics.getEntityUpdateCount());
			LOG.info("entities inserted: " + statistics.getEntityInsertCount());
			LOG.info("entities deleted: " + statistics.getEntityDeleteCount());
			LOG.info("entities fetched (minimize this): " + statistics.getEntityFetchCount());
			LOG.info("collections loaded: " + statistics.getCollectionLoadCount());
			LOG.info("collections updated: " + statistics.getCollectionUpdateCount());
			LOG.info("collections removed: " + statistics.getCollectionRemoveCount());
			LOG.info("collections recreated: " + statistics.getCollectionRecreateCount());
			LOG.info("collections fetched (minimize this): " + statistics.getCollectionFetchCount());
			LOG.info("queries executed to database: " + statistics.getQueryExecutionCount());
			LOG.info("query cache puts: " + statistics.getQueryCachePutCount());
			LOG.info("query cache hits: " + statistics.getQueryCacheHitCount());
			LOG.info("query cache misses: " + statistics.getQueryCacheMissCount());
			// Longest single query execution, reported in milliseconds.
			LOG.info("max query time: " + statistics.getQueryExecutionMaxTime() + "ms");

			String[] entityNames = statistics.getEntityNames();
			for (int i = 0; i < entityNames.length; i++) {
				// Per-entity counters are looked up by the entity name the statistics themselves
				// reported.
				EntityStatistics entityStatistics = statistics.getEntityStatistics(entityNames[i]);

				// An entity is printed only if at least one of its five counters is above zero.
				// For example, an entity with 3 loads and nothing else is listed, while one with
				// all zeros is skipped.
				if (entityStatistics.getDeleteCount() > 0 || entityStatistics.getFetchCount() > 0
				        || entityStatistics.getInsertCount() > 0 || entityStatistics.getLoadCount() > 0
				        || entityStatistics.getUpdateCount() > 0) {

					LOG.info(entityNames[i]);
					LOG.info("Delete: " + entityStatistics.getDeleteCount() + ", Fetch: " + entityStatistics.getFetchCount()
					        + ", Insert: " + entityStatistics.getInsertCount() + ", Load: " + entityStatistics.getLoadCount()
					        + ", Update: " + entityStatistics.getUpdateCount());
					// The empty message separates one entity's block from the next.
					LOG.info("");
				}
			}
			// Every query the statistics recorded is printed, with no filter like the entity one.
			// Each entry shows its text, then its average, count, max, min and row count.
			String[] queries = statistics.getQueries();
			for (int i = 0; i < queries.length; i++) {
				QueryStatistics queryStatistics = statistics.getQueryStatistics(queries[i]);

				LOG.info(queries[i]);
				// These times are printed as the statistics report them, with no unit attached,
				// unlike the max query time above.
				LOG.info("AvgTime: " + queryStatistics.getExecutionAvgTime() + ", Count: " + queryStatistics.getExecutionCount() + ", MaxTime: "
				        + queryStatistics.getExecutionMaxTime() + ", MinTime: " + queryStatistics.getExecutionMinTime()
				        + ", RowCount: " + queryStatistics.getExecutionRowCount());
				LOG.info("");
			}
		}
	}

	/**
	 * Only outputs statistics if LOG is enabled for INFO.
	 */
	public static void outputStats() {
		// Each factory is handled independently; an empty factory list prints nothing.
		for (SessionFactory sessionFactory : CommonConfiguration.getFactories()) {
			outputStats(sessionFactory.getStatistics());
		}
	}

	/**
	 * Outputs statistics irrespective of level of LOG.
	 */
	public static void outputStats2() {
		// Same traversal as outputStats, but the per-factory dump writes to standard output.
		for (SessionFactory sessionFactory : CommonConfiguration.getFactories()) {
			outputStats2(sessionFactory.getStatistics());
		}
	}

	/**
	 * Mirror of the log-based dump on System.out, gated only by whether this factory's statistics
	 * are enabled. It starts with an empty line instead of the banner.
	 */
	private static void outputStats2(Statistics statistics) {
		if (statistics.isStatisticsEnabled()) {
			System.out.println();
			System.out.println("start time: " + statistics.getStartTime());
			System.out.println("sessions opened: " + statistics.getSessionOpenCount());
			System.out.println("sessions closed: " + statistics.getSessionCloseCount());
			System.out.println("transactions: " + statistics.getTransactionCount());
			System.out.println("successful transactions: " + statistics.getSuccessfulTransactionCount());
			System.out.println("optimistic lock failures: " + statistics.getOptimisticFailureCount());
			System.out.println("flushes: " + statistics.getFlushCount());
			System.out.println("connections obtained: " + statistics.getConnectCount());
			System.out.println("statements prepared: " + statistics.getPrepareStatementCount());
			System.out.println("statements closed: " + statistics.getCloseStatementCount());
			System.out.println("second level cache puts: " + statistics.getSecondLevelCachePutCount());
			System.out.println("second level cache hits: " + statistics.getSecondLevelCacheHitCount());
			System.out.println("second level cache misses: " + statistics.getSecondLevelCacheMissCount());
			System.out.println("entities loaded: " + statistics.getEntityLoadCount());
			System.out.println("entities updated: " + statistics.getEntityUpdateCount());
			System.out.println("entities inserted: " + statistics.getEntityInsertCount());
			System.out.println("entities deleted: " + statistics.getEntityDeleteCount());
			System.out.println("entities fetched (minimize this): " + statistics.getEntityFetchCount());
			System.out.println("collections loaded: " + statistics.getCollectionLoadCount());
			System.out.println("collections updated: " + statistics.getCollectionUpdateCount());
			System.out.println("collections removed: " + statistics.getCollectionRemoveCount());
			System.out.println("collections recreated: " + statistics.getCollectionRecreateCount());
			System.out.println("collections fetched (minimize this): " + statistics.getCollectionFetchCount());
			System.out.println("queries executed to database: " + statistics.getQueryExecutionCount());
			System.out.println("query cache puts: " + statistics.getQueryCachePutCount());
			System.out.println("query cache hits: " + statistics.getQueryCacheHitCount());
			System.out.println("query cache misses: " + statistics.getQueryCacheMissCount());
			System.out.println("max query time: " + statistics.getQueryExecutionMaxTime() + "ms");

			String[] entityNames = statistics.getEntityNames();
			for (int i = 0; i < entityNames.length; i++) {
				EntityStatistics entityStatistics = statistics.getEntityStatistics(entityNames[i]);

				// Same filter as the logged dump: entities whose five counters are all zero are
				// left out.
				if (entityStatistics.getDeleteCount() > 0 || entityStatistics.getFetchCount() > 0
				        || entityStatistics.getInsertCount() > 0 || entityStatistics.getLoadCount() > 0
				        || entityStatistics.getUpdateCount() > 0) {
					System.out.println(entityNames[i]);
					System.out.println("Delete: " + entityStatistics.getDeleteCount() + ", Fetch: " + entityStatistics.getFetchCount()
					        + ", Insert: " + entityStatistics.getInsertCount() + ", Load: " + entityStatistics.getLoadCount()
					        + ", Update: " + entityStatistics.getUpdateCount());
					System.out.println();
				}
			}
			String[] queries = statistics.getQueries();
			for (int i = 0; i < queries.length; i++) {
				QueryStatistics queryStatistics = statistics.getQueryStatistics(queries[i]);

				System.out.println(queries[i]);
				System.out.println("AvgTime: " + queryStatistics.getExecutionAvgTime() + ", Count: " + queryStatistics.getExecutionCount() + ", MaxTime: "
				        + queryStatistics.getExecutionMaxTime() + ", MinTime: " + queryStatistics.getExecutionMinTime()
				        + ", RowCount: " + queryStatistics.getExecutionRowCount());
				System.out.println();
			}
		}
	}

	/**
	 * Turns off statistics collection on every listed factory, after which both dumps print
	 * nothing for them.
	 */
	public static void disableStatistics() {
		for (SessionFactory sessionFactory : CommonConfiguration.getFactories()) {
			disableStatistics(sessionFactory.getStatistics());
		}
	}

	private static void disableStatistics(Statistics statistics) {
		statistics.setStatisticsEnabled(false);
	}

	/**
	 * Turns on statistics collection on every listed factory, so later session and query activity
	 * is counted and can be dumped.
	 */
	public static void enableStatistics() {
		for (SessionFactory sessionFactory : CommonConfiguration.getFactories()) {
			enableStatistics(sessionFactory.getStatistics());
		}
	}

	private static void enableStatistics(Statistics statistics) {
		statistics.setStatisticsEnabled(true);
	}

	/**
	 * Resets the gathered statistics of every listed factory, for example to measure one piece of
	 * work from a clean start.
	 */
	public static void clearStatistics() {
		for (SessionFactory sessionFactory : CommonConfiguration.getFactories()) {
			clearStatistics(sessionFactory.getStatistics());
		}
	}

	private static void clearStatistics(Statistics statistics) {
		statistics.clear();
	}

	/**
	 * Builds a Hibernate Type for a custom user type class through a new TypeResolver and
	 * TypeLocatorImpl created on each call, so calls share no resolver state.
	 */
	public static Type custom(Class userTypeClass) {
		return new TypeLocatorImpl(new TypeResolver()).custom(userTypeClass);
	}

	@SuppressWarnings("unchecked")
	public static <T> Iterable<T> listeners(EventType<T> eventType, SessionImplementor sesImpl) {
		return eventListenerGroup(eventType, sesImpl).listeners();
	}

	private static <T> EventListenerGroup<T> eventListenerGroup(EventType<T> type, SessionImplementor sesImpl) {
		// Gets the EventListenerRegistry service from the factory's service registry, then takes
		// the group for the given event type.
		return sesImpl.getFactory().getServiceRegistry().getService(EventListenerRegistry.class).getEventListenerGroup(type);
	}

}
