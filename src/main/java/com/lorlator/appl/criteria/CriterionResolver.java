package com.lorlator.appl.criteria;

/**
 * Decides whether a learner meets a criterion for a target.
 *
 * @param <T> the kind of target
 */
public interface CriterionResolver<T> {
    /**
     * EligibilityEntry uses it with ProgramCourse as the target.
     */
    boolean isMet(T target, Criterion criterion);
}
