package com.lorlator.appl.eligibility2;

import com.google.common.base.Function;

/**
 * The key entries are first sorted by.
 */
final class PrimaryKeyFunction implements Function<EligibilityEntry, String> {
    @Override
    public String apply(EligibilityEntry entry) {
        // Groups the entries of one course, since the key is the item id.
        return entry.getKey();
    }
}
