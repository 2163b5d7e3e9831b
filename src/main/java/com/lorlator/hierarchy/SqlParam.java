/*
 * Represents the value bound to one '?' of a prepared statement, with static factories that pick a
 * concrete parameter class by Java type; of(Object) sorts a value by its runtime type and hands it
 * to one of the typed overloads.
 */
package com.lorlator.hierarchy;

import com.lorlator.A.jdbc.DoubleParam;
import com.lorlator.A.jdbc.IntegerParam;
import com.lorlator.A.jdbc.LongParam;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.TimestampParam;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/** One value bound to a '?' of a prepared statement. */
public interface SqlParam {

  /** Binds this value at the given 1-based index. */
  void applyTo(PreparedStatement ps, int index) throws SQLException;

  static SqlParam of(String value) {
    return new StringParam(value);
  }

  static SqlParam of(int value) {
    return new IntegerParam(value);
  }

  static SqlParam of(Integer value) {
    return new IntegerParam(value);
  }

  static SqlParam of(long value) {
    return new LongParam(value);
  }

  /**
   * A null Long is bound through StringParam instead of LongParam.
   */
  static SqlParam of(Long value) {
    return value == null ? new StringParam(null) : new LongParam(value);
  }

  static SqlParam of(Double value) {
    return com.lorlator.A.jdbc.ValueList.ofDouble(value);
  }

  static SqlParam of(Timestamp value) {
    return new TimestampParam(value);
  }

  /**
   * The Date is rebuilt from its epoch milliseconds, so a Timestamp reaching here through
   * of(Object) keeps only millisecond precision; null stays null.
   */
  static SqlParam of(Date value) {
    return new TimestampParam(value == null ? null : new Timestamp(value.getTime()));
  }

  /** The parameter for a value of any of the types above (by its runtime type); others bind as text. */
  static SqlParam of(Object value) {
    // An untyped null takes the String overload and binds as null text.
    if (value == null || value instanceof String) {
      return of((String) value);
    }
    // Short and Byte widen to int, so (short) 7 binds as IntegerParam 7.
    if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
      return of(((Number) value).intValue());
    }
    if (value instanceof Long) {
      return of((Long) value);
    }
    // Any other Number, such as Float or BigDecimal, goes through doubleValue() to the Double
    // overload.
    if (value instanceof Number) {
      return of(((Number) value).doubleValue());
    }
    if (value instanceof Date) {
      return of((Date) value);
    }
    if (value instanceof SqlParam) {
      return (SqlParam) value;
    }
    // Anything else binds as its toString() text; a Boolean true becomes "true".
    return of(value.toString());
  }
}
