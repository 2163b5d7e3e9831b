package com.lorlator.appl.enrollcache;

import com.lorlator.dao.enroll.RosterRecord;

import java.util.List;

/**
 * Loads the roster records of the user key of a merge context.
 */
public interface RelationLoader {
    /** The records, or null when there are none. */
    List<RosterRecord> load(MergeContext context);
}
