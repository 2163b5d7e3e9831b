/*
 * Scoring rule for choice questions that adds a single-select flag and the choice texts to the
 * base rule. Its implicit super call gives it a null id and label and an all-zero area.
 */
package com.lorlator.appl.questionpool.scoring;

import com.lorlator.appl.questionpool.model.ScoringRule;

import java.util.List;

/**
 * Scoring of choice questions: one choice may be selected, or several.
 */
public class MultipleChoiceRule extends ScoringRule {

    private final boolean singleSelect;
    private final List<String> choices;

    public MultipleChoiceRule(boolean singleSelect, List<String> choices) {
        this.singleSelect = singleSelect;
        // The list is stored as given, not copied, so later changes the caller makes to it show
        // through getChoices.
        this.choices = choices;
    }

    public boolean isSingleSelect() {
        return singleSelect;
    }

    public List<String> getChoices() {
        return choices;
    }
}
