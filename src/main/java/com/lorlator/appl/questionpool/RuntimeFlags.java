package com.lorlator.appl.questionpool;

public class RuntimeFlags {

  private Object definition;
  private Object source;

  public Object getDefinition() {
    return definition;
  }

  public Object getSource() {
    return source;
  }
}
