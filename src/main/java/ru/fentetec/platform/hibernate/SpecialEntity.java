package ru.fentetec.platform.hibernate;

/**
 * An entity with a "su" property, which AuditTrailInterceptor fills in.
 */
public interface SpecialEntity
{
  /**
   * The Long is boxed so that null can stand for no value.
   */
  void setSu(Long su);
}
