package com.lorlator.appl.eligibility2;

import com.google.common.base.Function;

import java.sql.Timestamp;

/**
 * The completion date entries of the same key are sorted by; entries without one come last.
 */
final class SecondaryKeyFunction implements Function<EligibilityEntry, Timestamp> {
    @Override
    public Timestamp apply(EligibilityEntry entry) {
        // Null for entries without a completion date, such as program course entries.
        return entry.getCompletionDate();
    }
}
