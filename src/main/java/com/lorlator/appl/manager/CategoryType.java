package com.lorlator.appl.manager;

import java.util.List;

public class CategoryType {
  public Object values;
  public static List<CategoryType> values() { return null; }  // TODO for(final CategoryType category : CategoryType.values()) {
}
