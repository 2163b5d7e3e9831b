package com.lorlator.appl.evaluation.scoring.model;

import com.lorlator.appl.questionpool.model.ScoringRule;

import java.util.List;

public class ScoringTemplate {
  private List<ScoringRule> rules;
  public List<ScoringRule> getRules() { return rules; }
}
