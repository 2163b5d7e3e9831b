/*
 * Holds the scoring rules of a template. getRules returns the same list passed to the constructor,
 * not a copy.
 */
package com.lorlator.appl.evaluation.scoring.model;

import com.lorlator.appl.questionpool.model.ScoringRule;

import java.util.List;

public class ScoringTemplate {
    private final List<ScoringRule> rules;

    public ScoringTemplate(List<ScoringRule> rules) {
        this.rules = rules;
    }

    public List<ScoringRule> getRules() { return rules; }
}
