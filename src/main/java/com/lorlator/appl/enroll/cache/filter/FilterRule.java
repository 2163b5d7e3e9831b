package com.lorlator.appl.enroll.cache.filter;

import com.lorlator.appl.enrollcache.Counter;
import com.lorlator.dao.enroll.RosterRecord;
import com.lorlator.dao.enroll.nameFormatter;

import java.util.List;

/**
 * A rule that keeps a user out of the named listing: a user it matches is counted without having
 * their name collected. The plain rule matches users who hold no roster records of their own.
 */
public class FilterRule {

    public boolean matches(nameFormatter formatter, Counter counter) {
        List<RosterRecord> records = formatter.getRecords();
        // A null record list counts the same as an empty one, so that user is counted but not
        // named.
        return records == null || records.isEmpty();
    }
}
