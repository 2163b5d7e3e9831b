package com.lorlator.appl.evaluation.scoring.model;

import java.util.List;

public class ScoringTemplate {
  private List<ScoringRule> rules;
  public List<ScoringRule> getRules() { return rules; }  // BEAN for( ScoringRule rule : template.getRules() )
}
