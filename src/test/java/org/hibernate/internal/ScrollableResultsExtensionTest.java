/*
 * Tests the ScrollableResultsExtension helpers against real scrolls over Document on the shared
 * PostgreSQL factory. It covers closed-state detection and changing the fetch size of the open
 * result set.
 */
package org.hibernate.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.hibernate.ScrollableResults;
import org.hibernate.Session;
import org.junit.Test;

import ru.fentetec.platform.hibernate.Databases;

public class ScrollableResultsExtensionTest {

	@Test
	public void isClosed() {
		// A null scroll counts as closed.
		assertTrue(ScrollableResultsExtension.isClosed(null));
		Session session = Databases.postgres().openSession();
		ScrollableResults scroll = session.createQuery("from Document").scroll();
		assertFalse(ScrollableResultsExtension.isClosed(scroll));
		scroll.close();
		assertTrue(ScrollableResultsExtension.isClosed(scroll));
		session.close();
	}

	@Test
	public void setFetchSize() throws Exception {
		try {
			ScrollableResultsExtension.setFetchSize(null, 10);
			// Thrown inside the try but not an IllegalArgumentException, so the test fails if no
			// exception came.
			throw new AssertionError("null is accepted");
		}
		catch (IllegalArgumentException expected) {
		}
		Session session = Databases.postgres().openSession();
		ScrollableResults scroll = session.createQuery("from Document").scroll();
		ScrollableResultsExtension.setFetchSize(scroll, 25);
		// The new size must reach the underlying JDBC ResultSet.
		assertEquals(25, ((ScrollableResultsImpl) scroll).getResultSet().getFetchSize());
		scroll.close();
		session.close();
	}
}
