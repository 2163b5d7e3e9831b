package com.lorlator.appl.enroll.cache.filter;

import com.lorlator.appl.enrollcache.Counter;
import com.lorlator.dao.enroll.nameFormatter;

/**
 * The default rule of a listing: matches a user who has no roster records, or none that the counter
 * holds for the user's key any more.
 */
public class DefaultFilter extends FilterRule {

    @Override
    public boolean matches(nameFormatter formatter, Counter counter) {
        // The plain rule is tried first, so the counter is asked only when the user does hold
        // roster records.
        return super.matches(formatter, counter) || counter.recordsFor(nameFormatter.GET_KEY.apply(formatter)).isEmpty();
    }
}
