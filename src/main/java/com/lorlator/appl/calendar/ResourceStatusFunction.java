package com.lorlator.appl.calendar;

import com.lorlator.appl.resource.model.Resource2;
import java.util.ResourceBundle;

public class ResourceStatusFunction {
  public ResourceStatusFunction(Resource2 p0, ResourceBundle p1, boolean p2) { }  // TODO
}
