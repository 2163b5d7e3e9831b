package com.lorlator.appl.appraisal;

import java.util.ResourceBundle;

public class SelectionConfig {
  public SelectionConfig(Params p0) {
    throw new UnsupportedOperationException("SelectionConfig is not implemented");
  }
  public Object buildSelect(ResourceBundle a, String b, String c, Object d, boolean e) {
    throw new UnsupportedOperationException("SelectionConfig.buildSelect is not implemented");
  }
}
