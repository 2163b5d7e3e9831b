/*
 * Creates XML Schema dateTime values through a DatatypeFactory the caller supplies.
 */
package com.lorlator.xml.binding;

import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/** XML Schema dateTime values. */
public final class TimestampUtil {
  private TimestampUtil() {
  }

  /** The current time. */
  public static XMLGregorianCalendar now(DatatypeFactory factory) {
    // Uses the JVM's default time zone.
    return factory.newXMLGregorianCalendar(new GregorianCalendar());
  }
}
