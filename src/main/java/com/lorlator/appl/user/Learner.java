package com.lorlator.appl.user;

public class Learner {
  private String id;

  public Learner(String id) {
    this.id = id;
  }

  public String getId() { return id; }
}
