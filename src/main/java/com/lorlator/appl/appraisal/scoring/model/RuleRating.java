package com.lorlator.appl.appraisal.scoring.model;

public class RuleRating {
  private Object comment;
  private String ruleId;
  private Object score;
  public Object getComment() { return comment; }  // BEAN .append(ratingMatch.getComment())
  public String getRuleId() { return ruleId; }  // BEAN if (rule.getId().equals(ratingMatch.getRuleId()))
  public Object getScore() { return score; }  // BEAN .append(ratingMatch.getScore())
}
