package com.lorlator.appl.transcript;

import java.util.ArrayList;
import java.util.List;

public class NameHierarchy<T> {

  private List<Object> roots = new ArrayList<>();

  public List<Object> getRoots() {
    return roots;
  }
}
