/*
 * Guava function that looks up a field value for an appointment entry in an attribute source, by
 * the entry's key and the resource's name.
 */
package com.lorlator.appl.calendar;

import com.google.common.base.Function;
import com.lorlator.appl.exchange.AppointmentEntry;
import com.lorlator.appl.exchange.AttributeSource;
import com.lorlator.appl.exchange.FieldValue;
import com.lorlator.appl.resource.model.Resource2;

/** The name the resource has for the entry (who booked it), or the text for unknown. */
class ResourceValueFunction implements Function<AppointmentEntry, FieldValue> {
  private final AttributeSource source;
  private final Resource2 resource;
  private final String unknownText;

  ResourceValueFunction(AttributeSource source, Resource2 resource, String unknownText) {
    this.source = source;
    this.resource = resource;
    this.unknownText = unknownText;
  }

  @Override
  public FieldValue apply(AppointmentEntry entry) {
    String value = source.get(entry.getKey(), resource.getName());
    // A null lookup gives the unknown text flagged false; any value found, even an empty one, is
    // flagged true.
    return value == null ? new FieldValue(unknownText, false) : new FieldValue(value, true);
  }
}
