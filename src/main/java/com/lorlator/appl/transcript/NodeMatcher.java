package com.lorlator.appl.transcript;

public class NodeMatcher {

  private String name;

  public NodeMatcher(String name) {
    this.name = name;
  }

  public NodeMatcher() {
  }
}
