package com.lorlator.appl.calendar;

import com.lorlator.appl.exchange.AttributeSource;
import com.lorlator.appl.resource.model.Resource2;

public class ResourceValueFunction {
  public ResourceValueFunction(AttributeSource p0, Resource2 p1, String p2) { }  // TODO
}
