package com.lorlator.appl.evaluation.scoring.model;

public class RuleOutcome {
  private String ruleId;
  private String text;
  private Object value;
  public String getRuleId() { return ruleId; }  // BEAN if( rule.getId().equals(answer.getRuleId()) )
  public String getText() { return text; }  // BEAN .append(decodeString(30427, 3780 )).append(answer.getText()).append(decodeString(30456, 20868 ));
  public Object getValue() { return value; }  // BEAN result.append(rule.getLabel()).append(decodeString(30420, 12840 )).append(answer.getValue())
}
