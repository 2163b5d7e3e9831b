/*
 * Names the one rule by which an assessment's course gets completed.
 */
package com.lorlator.appl.assessment;

public enum CompletionRule {
    COMPLETE_ON_PASSING_ANY_EXAM;
}
