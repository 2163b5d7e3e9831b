package com.lorlator.appl.manager;

import java.util.List;

public class CategoryType {
  public Object values;
  public static List<CategoryType> values() {
    throw new UnsupportedOperationException("CategoryType.values is not implemented");
  }
}
