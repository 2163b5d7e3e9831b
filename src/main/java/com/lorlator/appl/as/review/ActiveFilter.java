package com.lorlator.appl.as.review;

public class ActiveFilter {

  private final Assessment owner;

  public ActiveFilter(Assessment owner) {
    this.owner = owner;
  }

}
