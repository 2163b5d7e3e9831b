package com.lorlator.appl.calendar;

import java.util.ResourceBundle;

public class LocalizedLabelFunction {
  public LocalizedLabelFunction(String p0, ResourceBundle p1, boolean p2) { }  // TODO
}
