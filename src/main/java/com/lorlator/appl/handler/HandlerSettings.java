package com.lorlator.appl.handler;

public class HandlerSettings {
  private String label;
  private Object maxScore;
  private String name;
  private String type;
  public String getLabel() { return label; }  // BEAN item.setLabel(settings.getLabel());
  public Object getMaxScore() { return maxScore; }  // BEAN item.setMaxScore(settings.getMaxScore());
  public String getName() { return name; }  // BEAN item.setName(settings.getName());
  public String getType() { return type; }  // BEAN item.setType(settings.getType());
}
