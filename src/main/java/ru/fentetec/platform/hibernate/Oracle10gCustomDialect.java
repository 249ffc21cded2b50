/*
 * Extends the Oracle 10g dialect with extra JDBC-code mappings and a configurable wait clause for
 * row locks. The constructor registers column and Hibernate types. The static forUpdateNum, chosen
 * through setForUpdateNum, shapes every FOR UPDATE string this dialect builds.
 * getSqlTypeDescriptorOverride swaps the binding descriptors for LOB and NVARCHAR codes.
 */
package ru.fentetec.platform.hibernate;

import java.sql.Types;

import org.hibernate.dialect.Oracle10gDialect;
import org.hibernate.type.OffsetDateTimeType;
import org.hibernate.type.OffsetDateTimeTypeNotConvertInTimeZone;
import org.hibernate.type.StringNVarcharType;
import org.hibernate.type.StringType;
import org.hibernate.type.descriptor.sql.BlobTypeDescriptor;
import org.hibernate.type.descriptor.sql.ClobTypeDescriptor;
import org.hibernate.type.descriptor.sql.NVarcharTypeDescriptor;
import org.hibernate.type.descriptor.sql.SqlTypeDescriptor;

/**
 * Extension for Oracle10g dialect
 */
public class Oracle10gCustomDialect extends Oracle10gDialect
{

  private static int TYPE_TIMESTAMP_WITH_TIMEZONE = -101;
  private static int TYPE_TIMESTAMP_WITH_LOCAL_TIMEZONE = -102;
  /**
   * Static, so one value is shared by every dialect instance in the JVM; null means nowait.
   */
  private static Integer forUpdateNum = null;

  public Oracle10gCustomDialect()
  {
    super();

    registerHibernateType(Types.CHAR, StringType.class.getName());
    registerHibernateType(Types.ROWID, StringType.class.getName());

    // These capacity-specific CHAR entries sit beside the generic one registered above, so lengths
    // 1 and 255 also resolve to StringType.
    registerHibernateType(Types.CHAR, 1, StringType.class.getName());
    registerHibernateType(Types.CHAR, 255, StringType.class.getName());

    registerColumnType(Types.NVARCHAR, "nvarchar2($l)");
    registerHibernateType(Types.NVARCHAR, StringNVarcharType.class.getName());

    registerColumnType(TYPE_TIMESTAMP_WITH_TIMEZONE, "timestamp with time zone");
    registerHibernateType(TYPE_TIMESTAMP_WITH_TIMEZONE, OffsetDateTimeTypeNotConvertInTimeZone.class.getName());

    registerColumnType(TYPE_TIMESTAMP_WITH_LOCAL_TIMEZONE, "timestamp with local time zone");
    registerHibernateType(TYPE_TIMESTAMP_WITH_LOCAL_TIMEZONE, OffsetDateTimeType.class.getName());
  }

  /**
   * Example: forUpdateNum 5 gives "wait 5" and null gives "nowait", so getForUpdateNowaitString()
   * then returns " for update wait 5" or " for update nowait".
   */
  private String getUpdateNumString() {
    if( forUpdateNum == null )
      return "nowait";
    else
      return "wait " + forUpdateNum.toString();
  }

  public String getForUpdateNowaitString()
  {
    return " for update " + getUpdateNumString();
  }

  public String getForUpdateNowaitString(String aliases) 
  {
    return getForUpdateString() + " of " + aliases + " " + getUpdateNumString();
  }

  /**
   * Zero or negative values are stored as null; for example, setForUpdateNum(0) switches locking
   * back to nowait.
   */
  public static void setForUpdateNum(Integer forUpdateNum) {
    if (forUpdateNum == null || forUpdateNum > 0) {
      Oracle10gCustomDialect.forUpdateNum = forUpdateNum;
    }
    else {
      Oracle10gCustomDialect.forUpdateNum = null;
    }
  }

  public static Integer getForUpdateNum()
  {
    return forUpdateNum;
  }

  @Override
  protected SqlTypeDescriptor getSqlTypeDescriptorOverride(int sqlCode) {
    SqlTypeDescriptor result;
    // A null result means no override for that code. BLOB and CLOB get the default descriptors
    // only when input streams are used for LOB inserts, while NVARCHAR is always overridden.
    switch (sqlCode) {
      case Types.BLOB: {
        result = useInputStreamToInsertBlob() ? BlobTypeDescriptor.DEFAULT : null;
        break;
      }
      case Types.CLOB: {
        result = useInputStreamToInsertBlob() ? ClobTypeDescriptor.DEFAULT : null;
        break;
      }
      case Types.NVARCHAR: {
        result = NVarcharTypeDescriptor.INSTANCE;
        break;
      }
      default: {
        result = null;
      }
    }
    return result;
  }
}
