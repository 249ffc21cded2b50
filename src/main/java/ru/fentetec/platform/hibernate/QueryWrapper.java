/*
 * Implements Query by forwarding each call to a wrapped query held in inner, so a subclass can
 * override selected methods and inherit plain delegation for the rest. Execution methods return
 * inner's results as they are, with no wrapping of lists, iterators or cursors. Setters call inner
 * and then return this, which keeps a chained call such as setString(...).list() on the wrapper,
 * where subclass overrides apply. The two lock-options methods at the end forward without
 * following that pattern.
 */
package ru.fentetec.platform.hibernate;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.hibernate.CacheMode;
import org.hibernate.FlushMode;
import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.LockOptions;
import org.hibernate.Query;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;
import org.hibernate.transform.ResultTransformer;
import org.hibernate.type.Type;

public class QueryWrapper implements Query
{
  /**
   * Never reassigned after construction and not null-checked, so a null inner fails with
   * NullPointerException on the first forwarded call.
   */
  private Query inner;

  public QueryWrapper(Query inner) 
  {
    this.inner = inner;
  }
  
  /**
   * Execution goes straight to inner, so any flush, caching or session side effects are those of
   * inner.
   */
  public int executeUpdate() throws HibernateException {
    return inner.executeUpdate();
  }

  /**
   * Metadata getters return exactly what inner returns, including any HibernateException it
   * throws.
   */
  public String[] getNamedParameters() throws HibernateException {
    return inner.getNamedParameters();
  }

  public String getQueryString() {
    return inner.getQueryString();
  }

  public String[] getReturnAliases() throws HibernateException {
    return inner.getReturnAliases();
  }

  public Type[] getReturnTypes() throws HibernateException {
    return inner.getReturnTypes();
  }

  /**
   * iterate, list and scroll hand back inner's objects unchanged, so the caller holds inner's own
   * iterator or cursor.
   */
  public Iterator iterate() throws HibernateException {
    return inner.iterate();
  }

  public List list() throws HibernateException {
    return inner.list();
  }

  public ScrollableResults scroll() throws HibernateException {
    return inner.scroll();
  }

  public ScrollableResults scroll(ScrollMode scrollMode)
      throws HibernateException {
    return inner.scroll(scrollMode);
  }

  /**
   * From here on, each setter comes as a positional and a named overload. Positions and names pass
   * through untranslated, so inner decides their index base and whether they are valid.
   */
  public Query setBigDecimal(int position, BigDecimal number) {
    inner.setBigDecimal(position, number);
    return this;
  }

  public Query setBigDecimal(String name, BigDecimal number) {
    inner.setBigDecimal(name, number);
    return this;
  }

  public Query setBigInteger(int position, BigInteger number) {
    inner.setBigInteger(position, number);
    return this;
  }

  public Query setBigInteger(String name, BigInteger number) {
    inner.setBigInteger(name, number);
    return this;
  }

  public Query setBinary(int position, byte[] val) {
    inner.setBinary(position, val);
    return this;
  }

  public Query setBinary(String name, byte[] val) {
    inner.setBinary(name, val);
    return this;
  }

  /**
   * Primitive setters forward the value itself, so they cannot carry null; binding a null needs
   * setParameter.
   */
  public Query setBoolean(int position, boolean val) {
    inner.setBoolean(position, val);
    return this;
  }

  public Query setBoolean(String name, boolean val) {
    inner.setBoolean(name, val);
    return this;
  }

  public Query setByte(int position, byte val) {
    inner.setByte(position, val);
    return this;
  }

  public Query setByte(String name, byte val) {
    inner.setByte(name, val);
    return this;
  }

  /**
   * Query-level options such as cache mode, region and cacheability change inner's configuration.
   * The returned this still reflects them because every later call reaches the same inner.
   */
  public Query setCacheMode(CacheMode cacheMode) {
    inner.setCacheMode(cacheMode);
    return this;
  }

  public Query setCacheRegion(String cacheRegion) {
    inner.setCacheRegion(cacheRegion);
    return this;
  }

  public Query setCacheable(boolean cacheable) {
    inner.setCacheable(cacheable);
    return this;
  }

  public Query setCalendar(int position, Calendar calendar) {
    inner.setCalendar(position, calendar);
    return this;
  }

  public Query setCalendar(String name, Calendar calendar) {
    inner.setCalendar(name, calendar);
    return this;
  }

  public Query setCalendarDate(int position, Calendar calendar) {
    inner.setCalendarDate(position, calendar);
    return this;
  }

  public Query setCalendarDate(String name, Calendar calendar) {
    inner.setCalendarDate(name, calendar);
    return this;
  }

  public Query setCharacter(int position, char val) {
    inner.setCharacter(position, val);
    return this;
  }

  public Query setCharacter(String name, char val) {
    inner.setCharacter(name, val);
    return this;
  }

  /**
   * The comment text is stored on inner only; this wrapper keeps no state apart from inner.
   */
  public Query setComment(String comment) {
    inner.setComment(comment);
    return this;
  }

  public Query setDate(int position, Date date) {
    inner.setDate(position, date);
    return this;
  }

  public Query setDate(String name, Date date) {
    inner.setDate(name, date);
    return this;
  }

  public Query setDouble(int position, double val) {
    inner.setDouble(position, val);
    return this;
  }

  public Query setDouble(String name, double val) {
    inner.setDouble(name, val);
    return this;
  }

  /**
   * Entity setters pass the object as given, and inner decides what kind of object it accepts.
   */
  public Query setEntity(int position, Object val) {
    inner.setEntity(position, val);
    return this;
  }

  public Query setEntity(String name, Object val) {
    inner.setEntity(name, val);
    return this;
  }

  /**
   * Fetch size, first result, max results and timeout are forwarded as plain ints with no range
   * checks here; for example, setMaxResults(0) reaches inner unchanged.
   */
  public Query setFetchSize(int fetchSize) {
    inner.setFetchSize(fetchSize);
    return this;
  }

  public Query setFirstResult(int firstResult) {
    inner.setFirstResult(firstResult);
    return this;
  }

  public Query setFloat(int position, float val) {
    inner.setFloat(position, val);
    return this;
  }

  public Query setFloat(String name, float val) {
    inner.setFloat(name, val);
    return this;
  }

  /**
   * The flush mode is stored on inner and applied when inner executes.
   */
  public Query setFlushMode(FlushMode flushMode) {
    inner.setFlushMode(flushMode);
    return this;
  }

  public Query setInteger(int position, int val) {
    inner.setInteger(position, val);
    return this;
  }

  public Query setInteger(String name, int val) {
    inner.setInteger(name, val);
    return this;
  }

  public Query setLocale(int position, Locale locale) {
    inner.setLocale(position, locale);
    return this;
  }

  public Query setLocale(String name, Locale locale) {
    inner.setLocale(name, locale);
    return this;
  }

  /**
   * This alias-based lock mode is separate from setLockOptions below, which does not return this.
   */
  public Query setLockMode(String alias, LockMode lockMode) {
    inner.setLockMode(alias, lockMode);
    return this;
  }

  public Query setLong(int position, long val) {
    inner.setLong(position, val);
    return this;
  }

  public Query setLong(String name, long val) {
    inner.setLong(name, val);
    return this;
  }

  public Query setMaxResults(int maxResults) {
    inner.setMaxResults(maxResults);
    return this;
  }

  /**
   * Untyped setParameter leaves type inference to inner, while the typed overloads below pass the
   * explicit Type through.
   */
  public Query setParameter(int position, Object val)
      throws HibernateException {
    inner.setParameter(position, val);
    return this;
  }

  public Query setParameter(String name, Object val)
      throws HibernateException {
    inner.setParameter(name, val);
    return this;
  }

  public Query setParameter(int position, Object val, Type type) {
    inner.setParameter(position, val, type);
    return this;
  }

  public Query setParameter(String name, Object val, Type type) {
    inner.setParameter(name, val, type);
    return this;
  }

  /**
   * List parameters forward the collection or array object itself, so inner decides whether to
   * accept or reject an empty or null list.
   */
  public Query setParameterList(String name, Collection vals)
      throws HibernateException {
    inner.setParameterList(name, vals);
    return this;
  }

  public Query setParameterList(String name, Object[] vals)
      throws HibernateException {
    inner.setParameterList(name, vals);
    return this;
  }

  public Query setParameterList(String name, Collection vals, Type type)
      throws HibernateException {
    inner.setParameterList(name, vals, type);
    return this;
  }

  public Query setParameterList(String name, Object[] vals, Type type)
      throws HibernateException {
    inner.setParameterList(name, vals, type);
    return this;
  }

  /**
   * values and types are meant to be parallel arrays, and any check of their pairing happens
   * inside inner.
   */
  public Query setParameters(Object[] values, Type[] types)
      throws HibernateException {
    inner.setParameters(values, types);
    return this;
  }

  /**
   * Both setProperties forms have inner read the bean or map entries and match them against its
   * named parameters.
   */
  public Query setProperties(Object bean) throws HibernateException {
    inner.setProperties(bean);
    return this;
  }

  public Query setProperties(Map bean) throws HibernateException {
    inner.setProperties(bean);
    return this;
  }

  public Query setReadOnly(boolean readOnly) {
    inner.setReadOnly(readOnly);
    return this;
  }

  /**
   * Inner applies the transformer to the rows it returns, so list() on this wrapper yields
   * transformed rows.
   */
  public Query setResultTransformer(ResultTransformer transformer) {
    inner.setResultTransformer(transformer);
    return this;
  }

  public Query setSerializable(int position, Serializable val) {
    inner.setSerializable(position, val);
    return this;
  }

  public Query setSerializable(String name, Serializable val) {
    inner.setSerializable(name, val);
    return this;
  }

  public Query setShort(int position, short val) {
    inner.setShort(position, val);
    return this;
  }

  public Query setShort(String name, short val) {
    inner.setShort(name, val);
    return this;
  }

  /**
   * setString does not map null here, unlike the CustomSQLQuery setters, so a null reaches inner
   * as it is.
   */
  public Query setString(int position, String val) {
    inner.setString(position, val);
    return this;
  }

  public Query setString(String name, String val) {
    inner.setString(name, val);
    return this;
  }

  public Query setText(int position, String val) {
    inner.setText(position, val);
    return this;
  }

  public Query setText(String name, String val) {
    inner.setText(name, val);
    return this;
  }

  public Query setTime(int position, Date date) {
    inner.setTime(position, date);
    return this;
  }

  public Query setTime(String name, Date date) {
    inner.setTime(name, date);
    return this;
  }

  public Query setTimeout(int timeout) {
    inner.setTimeout(timeout);
    return this;
  }

  /**
   * The date, time and timestamp setters differ only in the method called on inner; the same Date
   * object is forwarded.
   */
  public Query setTimestamp(int position, Date date) {
    inner.setTimestamp(position, date);
    return this;
  }

  public Query setTimestamp(String name, Date date) {
    inner.setTimestamp(name, date);
    return this;
  }

  /**
   * uniqueResult forwards directly, so any failure it raises comes from inner.
   */
  public Object uniqueResult() throws HibernateException {
    return inner.uniqueResult();
  }

  public boolean isReadOnly() {
    return inner.isReadOnly();
  }

	/**
	 * Returns inner's own return value rather than this, so a call chained after setLockOptions
	 * runs on inner and bypasses this wrapper.
	 */
	@Override
	public Query setLockOptions(LockOptions lockOptions) {
		return inner.setLockOptions(lockOptions);
	}

	@Override
	public LockOptions getLockOptions() {
		return inner.getLockOptions();
	}
}
