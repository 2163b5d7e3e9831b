package com.lorlator.appl.transcript;

public class NameMatcher {

  private String name;

  public NameMatcher(String name) {
    this.name = name;
  }

  public NameMatcher() {
  }
}
