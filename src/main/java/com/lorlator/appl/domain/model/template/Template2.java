/*
 * Scoring template that adds a fixed name to the rules its base class takes through the
 * constructor.
 */
package com.lorlator.appl.domain.model.template;

import com.lorlator.appl.evaluation.scoring.model.ScoringTemplate;
import com.lorlator.appl.questionpool.model.ScoringRule;

import java.util.List;

/** A named scoring template. */
public class Template2 extends ScoringTemplate {
    private final String name;

    public Template2(String name, List<ScoringRule> rules) {
        super(rules);
        this.name = name;
    }

    public String getName() { return name; }
}
