/*
 * Top-level node for a program session found in its course under its title, with one submodule
 * node per session item, each given its own tracker and a filter list led by an enrollment rule.
 * Resolution stamps candidates with a target date in order and returns the first candidate whose
 * whole result list is satisfied. If none is, it picks among all candidate lists with the complete
 * and fallback predicates. Without candidates it returns an unsatisfied program record plus one
 * unmatched record per submodule.
 */
package com.lorlator.appl.enrollcache;

import com.lorlator.appl.enroll.cache.EnrollmentNode;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.lorlator.appl.Course;
import com.lorlator.appl.catalog.listing.CatalogSection;
import com.lorlator.appl.enablement.BaseItem;
import com.lorlator.appl.enablement.ChargeItem;
import com.lorlator.appl.enablement.LearningSession;
import com.lorlator.appl.enablement.ModuleDescriptor;
import com.lorlator.appl.sync.CompletionMode;
import com.lorlator.appl.eligibility3.CourseSpec;
import com.lorlator.appl.eligibility.CompletedOrExemptRule;
import com.lorlator.appl.eligibility.EligibilityRule;
import com.lorlator.appl.eligibility.SessionDateResolver;
import com.lorlator.appl.tracking.node.eligibility.TxGuard;
import com.lorlator.appl.tracking.node.source.GradeSource;
import com.lorlator.appl.tracking.node.source.ProgressSource;
import com.lorlator.appl.tracking.node.source.ScoreSource;
import com.lorlator.appl.tracking.node.source.WeightedSource;
import com.lorlator.appl.transcript.TranscriptIndex;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.record.EnrollmentRecord;
import com.lorlator.dao.record.RecordKind;
import com.lorlator.dao.record.ResultRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ProgramEnrollmentNode extends AbstractEnrollmentNode implements EnrollmentNode {

    private final ImmutableList<SubmoduleEnrollmentNode> programNodes;
    private final SessionDateResolver programResolver;
    private final LearningSession programModule;
    private boolean anySubmoduleEnrolled;

    public ProgramEnrollmentNode(
            ModuleDescriptor descriptor,
            Map<String, Course> submoduleMap,
            CourseSpec context,
            GradeSource resolver,
            List<EligibilityRule> filters,
            RecordKind level,
            SessionDateResolver programResolver,
            ContextManager contextManager
    ) {
        // A null path makes the base use label plus code; the program node is always enrolled.
        super(descriptor.code, descriptor.title, null, submoduleMap.get(descriptor.code), context, resolver, filters, level, true);
        this.programResolver = programResolver;
        // Guava Optional.get throws IllegalStateException when the course holds no item under this
        // title.
        this.programModule = (LearningSession) ((BaseItem) module).findItem(title).get();

        ImmutableList.Builder<SubmoduleEnrollmentNode> nodeBuilder = ImmutableList.builder();

        // The enrollment rule is placed first, so passesFilters checks it before the caller's
        // rules.
        EligibilityRule enrollmentRule = programModule.isSendNotification()
                ? new CompletedOrExemptRule()
                : new TxGuard();
        ImmutableList<EligibilityRule> programFilters = ImmutableList.<EligibilityRule>builder()
                .add(enrollmentRule)
                .addAll(filters)
                .build();

        for (ChargeItem item : programModule.getItems()) {
            // A fresh source per item, wrapped with the target in COMPLETE_OR_ON_TARGET mode.
            GradeSource submoduleSource = context.isProgressTracking()
                    ? new ProgressSource(context)
                    : new ScoreSource(context);

            if (context.getCompletionMode() == CompletionMode.COMPLETE_OR_ON_TARGET) {
                submoduleSource = new WeightedSource(submoduleSource, context.getTarget());
            }

            SubmoduleTracker tracker = new SubmoduleTracker(
                    submoduleSource,
                    context,
                    (BaseItem) module,
                    programModule,
                    item,
                    contextManager
            );

            nodeBuilder.add(new SubmoduleEnrollmentNode(
                    item,
                    path,
                    submoduleMap,
                    context,
                    tracker,
                    programFilters,
                    programResolver
            ));

            // Decides whether the program's satisfaction is computed or left null.
            this.anySubmoduleEnrolled |= item.isEnrolled();
        }

        programNodes = nodeBuilder.build();
    }

    @Override
    protected List<ResultRecord> resolveRecords(EligibilityContext eligibility, List<EnrollmentRecord> records) {
        if (records.isEmpty()) {
            return emptyRecords(eligibility);
        }

        // The grade table and catalog are built once per call and shared by every candidate.
        TranscriptIndex courseTable = buildGradeTable(context.getEnrollmentRecords(eligibility.getAccessCode()));
        Collection<CatalogSection> catalog = getCourseOptions(eligibility);

        List<ResultRecord> firstResult = resolveCandidate(eligibility, records.get(0), courseTable, catalog);
        List<List<ResultRecord>> allCandidates = new ArrayList<>();

        // The first candidate whose results are all satisfied is returned at once; later
        // candidates are never processed, so their target dates stay unset.
        if (allSatisfied(firstResult)) {
            return firstResult;
        }
        allCandidates.add(firstResult);

        for (EnrollmentRecord record : Iterables.skip(records, 1)) {
            List<ResultRecord> result = resolveCandidate(eligibility, record, courseTable, catalog);
            if (allSatisfied(result)) {
                return result;
            }
            allCandidates.add(result);
        }

        return pickBestCandidate(allCandidates);
    }

    private List<ResultRecord> emptyRecords(EligibilityContext eligibility) {
        String accessCode = eligibility.getAccessCode();
        ImmutableList.Builder<ResultRecord> builder = ImmutableList.builder();
        builder.add(createRecord(accessCode, code, label, path, null, level, false, null));

        for (SubmoduleEnrollmentNode node : programNodes) {
            // No candidate exists, so the request carries a null score.
            EligibilityContext subView = new ResolveRequest(eligibility, node.getSubmodule(), null);
            builder.add(node.createUnmatchedRecord(subView));
        }

        return builder.build();
    }

    /**
     * False for an empty list; a top-level record must be exactly TRUE and an enrolled SUBMODULE
     * record must not be false, while unenrolled and SUBSTITUTE records are ignored. Example:
     * program TRUE, enrolled sub TRUE, unenrolled sub FALSE gives true.
     */
    boolean allSatisfied(List<ResultRecord> results) {
        if (results.isEmpty()) {
            return false;
        }

        for (ResultRecord result : results) {
            if (result.getKind() == RecordKind.TOP_LEVEL
                    && (result.getSatisfied() == null || !result.getSatisfied())) {
                return false;
            }

            if (result.isEnrolled() && result.getKind() == RecordKind.SUBMODULE && !result.getSatisfied()) {
                return false;
            }
        }

        return true;
    }

    private List<ResultRecord> resolveCandidate(
            EligibilityContext eligibility,
            EnrollmentRecord candidate,
            TranscriptIndex courseTable,
            Collection<CatalogSection> catalog
    ) {
        // The target date comes from the candidate's section code and is set before the
        // isResolvedFor check.
        candidate.setTargetDate(programResolver.findDate(
                courseTable,
                catalog,
                eligibility.getAccessCode(),
                candidate.getTranscript().getSectionCode()
        ));
        List<ResultRecord> subResults = new ArrayList<>();

        // A resolved candidate yields only the program record with null satisfaction, which
        // allSatisfied treats as unsatisfied, so the loop in resolveRecords keeps going.
        if (candidate.isResolvedFor(context)) {
            return ImmutableList.<ResultRecord>builder()
                    .add(createRecord(eligibility.getAccessCode(), code, label, path, candidate, level, null, null))
                    .build();
        }

        for (SubmoduleEnrollmentNode node : programNodes) {
            // Each submodule request carries the candidate's score.
            EligibilityContext subView = new ResolveRequest(eligibility, node.getSubmodule(), candidate.getScore());
            subResults.addAll(node.getRecords(subView));
        }

        // Null when no item is enrolled; otherwise the candidate must pass the filters, enrollment
        // rule included, and every submodule result must be satisfied.
        Boolean satisfied = anySubmoduleEnrolled
                ? passesFilters(eligibility, candidate) && allSatisfied(subResults)
                : null;

        return ImmutableList.<ResultRecord>builder()
                .add(createRecord(eligibility.getAccessCode(), code, label, path, candidate, level, satisfied, null))
                .addAll(subResults)
                .build();
    }

    List<ResultRecord> pickBestCandidate(List<List<ResultRecord>> candidates) {
        // Prefers the first candidate list accepted by CompletePredicate, then one accepted by
        // FallbackPredicate, then the first list; null only for an empty input.
        List<List<ResultRecord>> satisfied = FluentIterable.from(candidates)
                .filter(new CompletePredicate(this))
                .toList();

        if (!satisfied.isEmpty()) {
            return satisfied.get(0);
        }

        return FluentIterable.from(candidates)
                .filter(new FallbackPredicate(this))
                .append(candidates)
                .first()
                .orNull();
    }
}
