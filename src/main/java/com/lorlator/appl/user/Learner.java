package com.lorlator.appl.user;

public class Learner {
  private String id;
  public String getId() { return id; }
}
