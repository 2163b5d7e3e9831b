package com.lorlator.appl;

import java.util.ArrayList;
import java.util.List;

public class Program {

  private List<Object> settings = new ArrayList<>();

  public List<Object> getSettings() {
    return settings;
  }
}
