package com.lorlator.appl.certification;

public class ReminderContext {

  private Object pageContext;

  public Object getPageContext() {
    return pageContext;
  }
}
