/*
 * Top-level node that groups one leaf node per item of the learning field found in its course
 * under its title. Resolution first looks for a single record that already resolves the whole
 * group; if one exists, only the group record is returned. Otherwise every leaf is queried, and
 * the group's satisfaction is the AND over enrolled leaves' first records, or null when no leaf is
 * enrolled. The group record always comes first so the base class marks it as the parent.
 */
package com.lorlator.appl.enrollcache;

import com.lorlator.appl.enroll.cache.EnrollmentNode;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.lorlator.appl.Course;
import com.lorlator.appl.LearningField;
import com.lorlator.appl.enablement.BaseItem;
import com.lorlator.appl.enablement.ChargeItem;
import com.lorlator.appl.eligibility3.CourseSpec;
import com.lorlator.appl.eligibility.EligibilityRule;
import com.lorlator.appl.tracking.node.source.GradeSource;
import com.lorlator.dao.record.EnrollmentRecord;
import com.lorlator.dao.record.RecordKind;
import com.lorlator.dao.record.ResultRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupEnrollmentNode extends AbstractEnrollmentNode implements EnrollmentNode {

    private final LearningField topModule;
    private final List<LeafEnrollmentNode> children = Lists.newArrayList();
    /**
     * Set while building children; decides whether group satisfaction is reported or left null.
     */
    private boolean anyChildEnrolled;

    public GroupEnrollmentNode(
            String code,
            String title,
            Map<String, Course> submoduleMap,
            CourseSpec context,
            GradeSource resolver,
            List<EligibilityRule> filters,
            RecordKind level
    ) {
        // A null path makes the base use label plus code; the course is looked up by the group's
        // code and the group itself is always enrolled.
        super(code, title, null, submoduleMap.get(code), context, resolver, filters, level, true);
        this.topModule = (LearningField) ((BaseItem) module).findItem(title).orNull();
        addChildren(submoduleMap);
    }

    private void addChildren(Map<String, Course> submoduleMap) {
        for (ChargeItem submodule : topModule.getItems()) {
            // Children share this node's path, context, source and filters, and each gets the
            // course mapped to its own item code.
            children.add(new LeafEnrollmentNode(
                    submodule.getCode(),
                    submodule.getTitle(),
                    path,
                    submoduleMap.get(submodule.getCode()),
                    context,
                    resolver,
                    filters,
                    RecordKind.SUBMODULE,
                    submodule.isEnrolled()
            ));
            this.anyChildEnrolled |= submodule.isEnrolled();
        }
    }

    @Override
    protected List<ResultRecord> resolveRecords(EligibilityContext eligibility, List<EnrollmentRecord> records) {
        List<ResultRecord> results = new ArrayList<>(children.size());
        boolean allSatisfied = true;

        EnrollmentRecord matchedRecord = firstMatchingRecord(records);
        // A record that resolves for the context stands for the whole group: children are not
        // queried and satisfaction stays null.
        if (matchedRecord != null && matchedRecord.isResolvedFor(context)) {
            return ImmutableList.<ResultRecord>builder()
                    .add(createGroupRecord(eligibility.getAccessCode(), matchedRecord, null))
                    .build();
        }

        for (LeafEnrollmentNode childNode : children) {
            // Leaves are SUBMODULE level, so the base gates, which only stop top-level nodes, do
            // not return null here.
            List<ResultRecord> childRecords = childNode.getRecords(eligibility);
            results.addAll(childRecords);

            if (childRecords.isEmpty()) {
                allSatisfied = false;
            } else if (childNode.isEnrolled()) {
                // Only enrolled children count; a first record whose satisfaction is null or false
                // makes the group unsatisfied. Example: enrolled A true, unenrolled B false gives
                // true.
                allSatisfied &= Boolean.TRUE.equals(childRecords.get(0).getSatisfied());
            }
        }

        Boolean satisfaction = anyChildEnrolled ? allSatisfied : null;
        ResultRecord groupResult = createGroupRecord(eligibility.getAccessCode(), matchedRecord, satisfaction);

        return ImmutableList.<ResultRecord>builder()
                .add(groupResult)
                .addAll(results)
                .build();
    }

    private EnrollmentRecord lastRecord(List<EnrollmentRecord> records) {
        return Iterables.getLast(records, null);
    }

    /**
     * Records accepted by EnrolledPredicate come first and the full list is appended, so the
     * result is the first enrolled record, else the first record, else null for an empty list.
     */
    private EnrollmentRecord firstMatchingRecord(List<EnrollmentRecord> records) {
        return FluentIterable.from(records)
                .filter(new EnrolledPredicate(this))
                .append(records)
                .first()
                .orNull();
    }

    /**
     * The group record uses label as title and label plus code as path, has no due date, and is
     * always TOP_LEVEL.
     */
    private ResultRecord createGroupRecord(String accessCode, EnrollmentRecord record, Boolean satisfied) {
        return createRecord(
                accessCode,
                code,
                label,
                label + code,
                record,
                RecordKind.TOP_LEVEL,
                satisfied,
                null
        );
    }
}
