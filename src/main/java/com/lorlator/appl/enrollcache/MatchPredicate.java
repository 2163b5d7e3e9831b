/*
 * Keeps records whose transcript entry course code equals the leaf node's code.
 */
package com.lorlator.appl.enrollcache;

import com.google.common.base.Predicate;
import com.lorlator.dao.record.EnrollmentRecord;

/**
 * Keeps the records of the course of the node.
 */
final class MatchPredicate implements Predicate<EnrollmentRecord> {
    private final LeafEnrollmentNode node;

    MatchPredicate(LeafEnrollmentNode node) {
        this.node = node;
    }

    @Override
    public boolean apply(EnrollmentRecord record) {
        // The node's code is the receiver of equals, so a null course code on the record yields
        // false rather than an exception.
        return record.getTranscriptEntry() != null && node.code.equals(record.getTranscriptEntry().getCourseCode());
    }
}
