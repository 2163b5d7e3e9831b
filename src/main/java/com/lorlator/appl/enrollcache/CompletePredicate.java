/*
 * Accepts a candidate list of result records only when the list is non-null and the program node
 * reports all of them satisfied.
 */
package com.lorlator.appl.enrollcache;

import com.google.common.base.Predicate;
import com.lorlator.dao.record.ResultRecord;

import java.util.List;

/**
 * Keeps the program candidates whose records are all satisfied.
 */
final class CompletePredicate implements Predicate<List<ResultRecord>> {
    private final ProgramEnrollmentNode node;

    CompletePredicate(ProgramEnrollmentNode node) {
        this.node = node;
    }

    @Override
    public boolean apply(List<ResultRecord> candidate) {
        // An empty list goes to allSatisfied like any other, so the node decides its outcome.
        return candidate != null && node.allSatisfied(candidate);
    }
}
