package com.lorlator.appl.enrollcache;

import com.lorlator.appl.eligibility3.CourseSpec;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.enroll.RosterRecord;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Creates the loaders that read the roster records of a user key for a course spec. */
public interface LoaderFactory {

    List<RelationLoader> createLoaders(ContextManager contextManager, Connection connection, CourseSpec spec);

    /** One loader: the records merged for the key, one roster record per record key of each user. */
    LoaderFactory MERGED = (contextManager, connection, spec) -> Collections.<RelationLoader>singletonList(context -> {
        // When nothing was merged the loader gives null, not an empty list, as RelationLoader
        // specifies.
        if (context.getMerged() == null || context.getMerged().isEmpty()) {
            return null;
        }
        List<RosterRecord> records = new ArrayList<>();
        for (Map.Entry<String, Map<String, List<com.lorlator.core.maintenance.CourseRecord>>> row
                : context.getMerged().rowMap().entrySet()) {
            for (String recordKey : row.getValue().keySet()) {
                // Each roster record pairs a record key with the merge context's key, not with the
                // row's user id. So a record key present in two rows yields two records.
                records.add(new RosterRecord(recordKey, context.getKey()));
            }
        }
        return records;
    });
}
