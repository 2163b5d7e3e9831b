/*
 * Submodule node under a program node that resolves one session item against the records its
 * tracker finds. It overrides getRecords to skip the base's context view, gates and parent
 * marking. Each candidate is stamped with a target date in order, and the first passing the
 * filters returns a satisfied record plus its substitutes. If none passes, the first record is
 * returned unsatisfied; with no candidates, a blank record carrying the request's transcript is
 * judged by the filters. Program nodes call createUnmatchedRecord when they have no candidates at
 * all.
 */
package com.lorlator.appl.enrollcache;

import com.lorlator.appl.enroll.cache.EnrollmentNode;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.lorlator.appl.Course;
import com.lorlator.appl.catalog.listing.CatalogSection;
import com.lorlator.appl.enablement.ChargeItem;
import com.lorlator.appl.eligibility3.CourseSpec;
import com.lorlator.appl.eligibility.EligibilityRule;
import com.lorlator.appl.eligibility.SessionDateResolver;
import com.lorlator.appl.tracking.node.source.GradeSource;
import com.lorlator.appl.transcript.TranscriptIndex;
import com.lorlator.dao.record.EnrollmentRecord;
import com.lorlator.dao.record.RecordKind;
import com.lorlator.dao.record.ResultRecord;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class SubmoduleEnrollmentNode extends AbstractEnrollmentNode implements EnrollmentNode {

    private final ChargeItem submodule;
    private final SessionDateResolver submoduleResolver;

    public SubmoduleEnrollmentNode(
            ChargeItem submodule,
            String path,
            Map<String, Course> submoduleMap,
            CourseSpec context,
            GradeSource resolver,
            ImmutableList<EligibilityRule> filters,
            SessionDateResolver resolverResolver
    ) {
        // Level is always SUBMODULE and enrollment comes from the item.
        super(submodule.getCode(), submodule.getTitle(), path, submoduleMap.get(submodule.getCode()),
                context, resolver, filters, RecordKind.SUBMODULE, submodule.isEnrolled());
        this.submodule = submodule;
        this.submoduleResolver = resolverResolver;
    }

    @Override
    public List<ResultRecord> getRecords(EligibilityContext eligibility) {
        // Unlike the base getRecords, there is no view wrapping, no mode gate and no setMatched on
        // the first record.
        List<EnrollmentRecord> records = resolver.findRecords(eligibility);
        return resolveRecords(eligibility, records);
    }

    @Override
    protected List<ResultRecord> resolveRecords(EligibilityContext eligibility, List<EnrollmentRecord> records) {
        // Built on every call, so once per submodule for each program candidate.
        TranscriptIndex courseTable = buildGradeTable(context.getEnrollmentRecords(eligibility.getAccessCode()));
        Collection<CatalogSection> catalog = getCourseOptions(eligibility);

        if (records.isEmpty()) {
            // The blank record takes the request's transcript and a target date looked up by
            // section code and submodule code, and the filters decide whether it is satisfied.
            EnrollmentRecord untracked = newBlankRecord();
            untracked.setTranscript(eligibility.getTranscript());
            untracked.setTargetDate(submoduleResolver.lookupDate(
                courseTable,
                catalog,
                eligibility.getAccessCode(),
                eligibility.getTranscript().getSectionCode(),
                submodule.getCode()
            ));
            return ImmutableList.of(createSubmoduleRecord(eligibility, untracked, passesFilters(eligibility, untracked)));
        }

        for (EnrollmentRecord record : records) {
            // Example: articulation code "X1" is used as the lookup key; a null or empty one falls
            // back to the record's own code.
            String articulationCode = Strings.isNullOrEmpty(record.getArticulationCode())
                    ? record.getCode()
                    : record.getArticulationCode();
            record.setTargetDate(submoduleResolver.findDate(
                courseTable,
                catalog,
                eligibility.getAccessCode(),
                articulationCode
            ));

            // Records after the first passing one are neither stamped nor checked.
            if (passesFilters(eligibility, record)) {
                ResultRecord matched = createResult(eligibility, record, true);
                return ImmutableList.<ResultRecord>builder()
                        .add(matched)
                        .addAll(substitutionRecords(matched))
                        .build();
            }
        }

        // Without a passing record, the first record is returned unsatisfied and its substitutes
        // are not added.
        return ImmutableList.of(createResult(eligibility, records.get(0), false));
    }

    private EnrollmentRecord newBlankRecord() {
        return new EnrollmentRecord(null, true, true);
    }

    private ResultRecord createResult(EligibilityContext eligibility, EnrollmentRecord record, boolean satisfied) {
        return createRecord(eligibility.getAccessCode(), submodule.getCode(), submodule.getTitle(), path, record, level, satisfied, null);
    }

    ChargeItem getSubmodule() {
        return submodule;
    }

    ResultRecord createUnmatchedRecord(EligibilityContext eligibility) {
        return createSubmoduleRecord(eligibility, null, false);
    }

    /**
     * Code, title, feature, term and enrollment come from the item; section, status and dates are
     * null except the acquired date, which is only the record's override date, and the record is
     * not attached.
     */
    ResultRecord createSubmoduleRecord(EligibilityContext eligibility, EnrollmentRecord record, boolean satisfied) {
        return new ResultRecord(
            context.getId(),
            eligibility.getAccessCode(),
            RecordKind.SUBMODULE,
            submodule.getCode(),
            submodule.getTitle(),
            path,
            submodule.getFeature(),
            submodule.getTermKey(),
            null,
            null,
            submodule.isEnrolled(),
            satisfied,
            null,
            null,
            resolveInstant(record, null),
            null
        );
    }
}
