package com.lorlator.appl.as.review;

public class AssessmentSection {

  private boolean enabled = false;
  private Object weight;
  private Object minimum;
  private Object maximum;
  private String label;
  private Object role;
  private Object score;

  public AssessmentSection(ParticipantRole role) {
    this.role = role;
  }

  public AssessmentSection() {
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public Object getWeight() {
    return weight;
  }

  public void setWeight(Object weight) {
    this.weight = weight;
  }

  public Object getMinimum() {
    return minimum;
  }

  public void setMinimum(Object minimum) {
    this.minimum = minimum;
  }

  public Object getMaximum() {
    return maximum;
  }

  public void setMaximum(Object maximum) {
    this.maximum = maximum;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public Object getRole() {
    return role;
  }

  public Object getScore() {
    return score;
  }
}
