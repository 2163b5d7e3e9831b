package com.lorlator.appl.tracking.node.eligibility;

import com.lorlator.appl.eligibility.EligibilityRule;
import com.lorlator.appl.enrollcache.EligibilityContext;
import com.lorlator.dao.record.EnrollmentRecord;

/**
 * The enrollment rule of a program that sends no notifications: a record counts once the learner is
 * enrolled, that is once it carries a transcript entry.
 */
public class TxGuard implements EligibilityRule {

    @Override
    public boolean isSatisfied(EnrollmentRecord record, EligibilityContext context) {
        // The context is not consulted; the result depends only on the record passing MATCHING.
        return EnrollmentRecord.MATCHING.test(record);
    }
}
