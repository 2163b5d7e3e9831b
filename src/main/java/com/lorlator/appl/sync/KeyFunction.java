package com.lorlator.appl.sync;

public class KeyFunction {

  private final ObjectListLoader owner;

  public KeyFunction(ObjectListLoader owner) {
    this.owner = owner;
  }

}
