package com.lorlator.appl.questionpool.scoring;

import com.lorlator.appl.questionpool.model.ScoringRule;

/**
 * Scoring of questions where several choices may be selected.
 */
public class MultipleChoiceRule extends ScoringRule {
}
