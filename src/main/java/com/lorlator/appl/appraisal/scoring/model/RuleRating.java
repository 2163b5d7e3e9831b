package com.lorlator.appl.appraisal.scoring.model;

public class RuleRating {
  private Object comment;
  private String ruleId;
  private Object score;
  public Object getComment() { return comment; }
  public String getRuleId() { return ruleId; }
  public Object getScore() { return score; }
}
