/*
 * Leaf node that turns candidate records into exactly one result record. It picks, in order: the
 * first record passing all filters (satisfied true), a record-less result when there are no
 * candidates (false), the first record accepted by MatchPredicate (false), and finally the first
 * record with satisfaction null. Group nodes use isEnrolled to decide which leaves count toward
 * their own satisfaction.
 */
package com.lorlator.appl.enrollcache;

import com.lorlator.appl.enroll.cache.EnrollmentNode;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.lorlator.appl.Course;
import com.lorlator.appl.eligibility3.CourseSpec;
import com.lorlator.appl.eligibility.EligibilityRule;
import com.lorlator.appl.tracking.node.source.GradeSource;
import com.lorlator.dao.record.EnrollmentRecord;
import com.lorlator.dao.record.RecordKind;
import com.lorlator.dao.record.ResultRecord;

import java.util.List;

public class LeafEnrollmentNode extends AbstractEnrollmentNode implements EnrollmentNode {

    public LeafEnrollmentNode(
            String code,
            String title,
            String path,
            Course module,
            CourseSpec context,
            GradeSource resolver,
            List<EligibilityRule> filters,
            RecordKind level,
            boolean enrolled
    ) {
        super(code, title, path, module, context, resolver, filters, level, enrolled);
    }

    @Override
    protected List<ResultRecord> resolveRecords(EligibilityContext eligibility, List<EnrollmentRecord> records) {
        // Candidate order matters: an earlier passing record wins over any later one.
        for (EnrollmentRecord record : records) {
            if (passesFilters(eligibility, record)) {
                return ImmutableList.of(createLeafRecord(eligibility.getAccessCode(), record, true));
            }
        }

        if (records.isEmpty()) {
            return ImmutableList.of(createLeafRecord(eligibility.getAccessCode(), null, false));
        }

        Optional<EnrollmentRecord> matchedRecord = FluentIterable.from(records)
                .firstMatch(newMatchPredicate());
        if (matchedRecord.isPresent()) {
            return ImmutableList.of(createLeafRecord(eligibility.getAccessCode(), matchedRecord.get(), false));
        }

        // Null satisfaction marks a record that neither passed the filters nor matched.
        return ImmutableList.of(createLeafRecord(eligibility.getAccessCode(), records.get(0), null));
    }

    private Predicate<EnrollmentRecord> newMatchPredicate() {
        return new MatchPredicate(this);
    }

    /**
     * The due date comes from the chosen record's transcript and is null when no record was
     * chosen.
     */
    private ResultRecord createLeafRecord(String accessCode, EnrollmentRecord record, Boolean satisfied) {
        return createRecord(
                accessCode,
                code,
                label,
                path,
                record,
                level,
                satisfied,
                resolveDueInstant(findTranscript(record))
        );
    }

    public boolean isEnrolled() {
        return enrolled;
    }
}
