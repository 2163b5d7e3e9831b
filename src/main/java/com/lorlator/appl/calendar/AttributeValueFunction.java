/*
 * Turns an appointment entry into the value of one attribute of the entry's key, looked up in
 * source by the attribute's string form.
 */
package com.lorlator.appl.calendar;

import com.google.common.base.Function;
import com.lorlator.appl.attribute.CalendarAttribute;
import com.lorlator.appl.exchange.AppointmentEntry;
import com.lorlator.appl.exchange.AttributeSource;
import com.lorlator.appl.exchange.FieldValue;

/** The value of an attribute of the person an entry is for, or the text for unknown. */
class AttributeValueFunction implements Function<AppointmentEntry, FieldValue> {
  private final AttributeSource source;
  private final CalendarAttribute attribute;
  private final String unknownText;

  AttributeValueFunction(AttributeSource source, CalendarAttribute attribute, String unknownText) {
    this.source = source;
    this.attribute = attribute;
    this.unknownText = unknownText;
  }

  @Override
  public FieldValue apply(AppointmentEntry entry) {
    String value = source.get(entry.getKey(), String.valueOf(attribute));
    // A missing value gives unknownText flagged false; a found value is flagged true.
    return value == null ? new FieldValue(unknownText, false) : new FieldValue(value, true);
  }
}
