package com.lorlator.api.xml;

import com.google.common.collect.ImmutableList;
import com.lorlator.markup.XmlElement;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.ISODateTimeFormat;

import java.util.Date;
import java.util.TimeZone;

/**
 * A part of an API resource that renders as XML elements.
 */
public interface XmlAttributeSet {

  Iterable<XmlElement> elements();

  /** The descriptor under the name; no element when the descriptor is null. */
  static XmlAttributeSet forDescriptor(String name, ResourceDescriptor descriptor) {
    // The lambda reads the descriptor on each elements() call; a null descriptor yields an empty
    // list, so no element is written.
    return () -> descriptor == null ? ImmutableList.of() : ImmutableList.of(descriptor.toElement(name));
  }

  /** The date in ISO 8601 form in the time zone (the default zone when null); no element for no date. */
  static XmlAttributeSet forDate(String name, Date date, String timeZone) {
    // Nothing is formatted until elements() is called, so the default zone is the one in force at
    // that time.
    return () -> {
      if (date == null) {
        return ImmutableList.of();
      }
      // TimeZone.getTimeZone gives GMT for an id it does not know, so an unknown zone name prints
      // in GMT rather than failing.
      DateTimeZone zone = timeZone == null ? DateTimeZone.getDefault()
          : DateTimeZone.forTimeZone(TimeZone.getTimeZone(timeZone));
      // The ISO form carries milliseconds and the zone offset, as yyyy-MM-dd'T'HH:mm:ss.SSSZZ.
      return ImmutableList.of(new XmlElement(name, ISODateTimeFormat.dateTime().print(new DateTime(date, zone))));
    };
  }
}
