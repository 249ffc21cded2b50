package org.hibernate.internal;

import org.hibernate.ScrollableResults;

import ru.fentetec.platform.hibernate.util.HibernateProxyUtil;

/**
 * Класс содержит статические методы расширения 
 * функциональности ScrollableResults
 *
 */
public class ScrollableResultsExtension
{
	/**
	 * Возвращяет признак закрытый ли ScrollableResults.
	 *
	 * Дополнительно к ScrollableResults#close
	 *
	 * @param sr проверяемый ScrollableResults
	 * @return true, если sr равен null или его ResultSet закрыт либо недействителен
	 */
	public static boolean isClosed(ScrollableResults sr)
	{
		// A null result counts as closed, so callers need no separate null check.
		if (sr == null)
			return true;

		// Only ScrollableResultsImpl exposes its ResultSet here; any other implementation is
		// reported as open.
		if (sr instanceof ScrollableResultsImpl)
		{
			try
			{
				return HibernateProxyUtil.getInvocationHandler(
						AbstractScrollableResults.class, sr).
						getResultSet().isClosed();
			}
			catch (Exception e)
			{
				// An exception that marks the ResultSet as no longer valid counts as closed; any
				// other exception reports it as open.
				if (HibernateProxyUtil.isResultSetNotValid(e))
					return true;
				else
					return false;
			}
		}
		return false;
	}

	/**
	 * Выставляет параметр Fetch Size для ResultSet
	 *
	 * @param sr
	 * @param rows
	 */
	public static void setFetchSize(
		ScrollableResults sr,
		int rows
	)
	{
		// Unlike isClosed, a null argument here is an error and never a no-op.
		if (sr == null)
			throw new IllegalArgumentException("Illegal value of scrollableResults (null)");

		// The fetch size can only reach the ResultSet of a ScrollableResultsImpl; any other type
		// is rejected.
		if (sr instanceof ScrollableResultsImpl)
		{
			try
			{
				HibernateProxyUtil.getInvocationHandler(AbstractScrollableResults.class,
						sr).getResultSet().setFetchSize(rows);
			}
			catch (Exception e)
			{
				// Checked JDBC errors are rethrown unchecked, with the original exception as the
				// cause.
				throw new RuntimeException("setFetchSize failed", e);
			}
		}
		else
		{
			throw new IllegalArgumentException("Illegal type of " +
				"scrollableResults (" + sr.getClass().getName() + ")");
		}
	}
}
