package com.lorlator.appl.enrollcache;

import com.google.common.base.Predicate;
import com.lorlator.dao.record.ResultRecord;

import java.util.List;

/**
 * Keeps the program candidates that rest on an enrolment record of the learner.
 */
final class FallbackPredicate implements Predicate<List<ResultRecord>> {
    private final ProgramEnrollmentNode node;

    FallbackPredicate(ProgramEnrollmentNode node) {
        this.node = node;
    }

    @Override
    public boolean apply(List<ResultRecord> candidate) {
        // Only the first result record is looked at. A null or empty candidate fails before get(0)
        // could throw.
        return candidate != null && !candidate.isEmpty() && candidate.get(0).getRecord() != null;
    }
}
