package com.lorlator.appl.appraisal;

import java.util.ResourceBundle;

public class SelectionConfig {
  public SelectionConfig(Params p0) { }  // TODO
  public Object buildSelect(ResourceBundle a, String b, String c, Object d, boolean e) { return null; }  // TODO keyRolesSelectDiv.addElement(new SelectionConfig(params).buildSelect(
}
