package com.lorlator.appl.enroll.cache;

import com.lorlator.appl.enrollcache.EligibilityContext;
import com.lorlator.dao.record.RecordKind;
import com.lorlator.dao.record.ResultRecord;

import java.util.List;

/**
 * A node of the tree of courses an enrolment cache resolves records over.
 */
public interface EnrollmentNode {
    String getCode();

    String getTitle();

    /**
     * A node's level is given as a record kind, not as a numeric depth in the tree.
     */
    RecordKind getLevel();

    /** The result records of the node for the context, or null when the node does not apply. */
    List<ResultRecord> getRecords(EligibilityContext eligibility);
}
