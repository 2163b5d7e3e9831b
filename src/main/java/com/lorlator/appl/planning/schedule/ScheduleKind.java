package com.lorlator.appl.planning.schedule;

public class ScheduleKind {
  public Object name() { return null; }  // TODO div.addElement(HtmlFactory.createTextElement(decode(-23778, 5970), this.filter.name()));
}
