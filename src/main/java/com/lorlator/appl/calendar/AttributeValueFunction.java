package com.lorlator.appl.calendar;

import com.lorlator.appl.attribute.CalendarAttribute;
import com.lorlator.appl.exchange.AttributeSource;

public class AttributeValueFunction {
  public AttributeValueFunction(AttributeSource p0, CalendarAttribute p1, String p2) { }  // TODO
}
