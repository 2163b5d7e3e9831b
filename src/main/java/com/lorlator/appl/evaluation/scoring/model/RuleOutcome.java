package com.lorlator.appl.evaluation.scoring.model;

/** The outcome of a scoring rule for a response: the rule, the text shown and the value given. */
public class RuleOutcome {
    /**
     * All three fields are final, so an outcome cannot change once it is built.
     */
    private final String ruleId;
    private final String text;
    private final String value;

    public RuleOutcome(String ruleId, String text, String value) {
        this.ruleId = ruleId;
        this.text = text;
        this.value = value;
    }

    public String getRuleId() {
        return ruleId;
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }
}
