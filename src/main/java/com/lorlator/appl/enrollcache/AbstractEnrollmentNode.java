/*
 * Builds the result records for one node of an enrollment tree from a student's candidate
 * enrollment records. getRecords first wraps the caller's eligibility context in a view bound to
 * this node. It then applies two enroll-mode gates and fetches candidates from the grade source.
 * The subclass's resolveRecords turns those candidates into result records, and getRecords marks
 * the first of them as the parent, recording whether a match exists, then appends records for that
 * parent's substitutes. The remaining helpers (record creation, date choice, filter checks, grade
 * table and catalog lookups) are shared by every subclass so all node kinds fill records the same
 * way.
 */
package com.lorlator.appl.enrollcache;

import com.lorlator.appl.enroll.cache.EnrollmentNode;
import com.google.common.base.Functions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableTable;
import com.lorlator.appl.Course;
import com.lorlator.appl.catalog.CatalogHelper;
import com.lorlator.appl.catalog.listing.CatalogSection;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.sync.EnrollMode;
import com.lorlator.appl.sync.ProgramMode;
import com.lorlator.appl.eligibility3.CourseSpec;
import com.lorlator.appl.eligibility.EligibilityRule;
import com.lorlator.appl.tracking.node.source.GradeSource;
import com.lorlator.appl.transcript.TranscriptEntry2;
import com.lorlator.appl.transcript.TranscriptIndex;
import com.lorlator.dao.record.EnrollmentRecord;
import com.lorlator.dao.record.RecordKind;
import com.lorlator.dao.record.ResultRecord;
import com.lorlator.util.ContactInfo;
import com.lorlator.util.Validate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.joda.time.Instant;

abstract class AbstractEnrollmentNode implements EnrollmentNode {
    protected final String code;
    protected final String title;
    protected final String path;
    /**
     * Stays empty unless the constructor's title rule applies; it prefixes the default path and
     * the path of substitute records.
     */
    protected String label = "";
    protected final RecordKind level;
    protected final CourseSpec context;
    protected final Course module;
    protected final GradeSource resolver;
    protected final List<EligibilityRule> filters;
    protected final boolean enrolled;

    /**
     * getRecords takes element 0 of the returned list as the parent record and calls setMatched on
     * it, so implementations must return at least one record.
     */
    protected abstract List<ResultRecord> resolveRecords(EligibilityContext eligibility, List<EnrollmentRecord> records);

    protected AbstractEnrollmentNode(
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
        this.code = code;
        this.title = title;
        // Only top-level nodes, or submodule nodes whose course feature is TITLED, get the title
        // as label; module is dereferenced only in the SUBMODULE branch.
        if (!Validate.isBlank(title)
                && (level == RecordKind.TOP_LEVEL
                || (level == RecordKind.SUBMODULE && module.getFeature() == Feature.TITLED))
        )
        {
            this.label = title;
        }
        // default path is label + code
        if (Validate.isBlank(path)) {
            this.path = label + code;
        } else {
            this.path = path;
        }
        this.context = context;
        this.module = module;
        this.resolver = resolver;
        this.filters = filters;
        this.level = level;
        this.enrolled = enrolled;
    }

    @Override
    public List<ResultRecord> getRecords(EligibilityContext eligibility) {
        EligibilityContext view = new ContextView(eligibility, this);
        String accessCode = view.getAccessCode();

        // gate: auto-enrolled access check for top-level nodes
        if (context.getEnrollMode() == EnrollMode.AUTO_ENROLLED
                && level == RecordKind.TOP_LEVEL
                && !context.getAccessCodes(getCatalogKey()).contains(accessCode))
        {
            return null;
        }

        List<EnrollmentRecord> candidateRecords = resolver.findRecords(view);
        // hasMatch is true for every non-top-level node, so the ENROLLED gate below can only stop
        // top-level nodes.
        boolean hasRecords = hasMatch(candidateRecords);

        // gate: enrolled mode with no matching records
        if (context.getEnrollMode() == EnrollMode.ENROLLED && !hasRecords) {
            return null;
        }

        // The view, not the raw context, is passed on so subclass filters and sources see this
        // node.
        List<ResultRecord> records = resolveRecords(view, candidateRecords);
        ResultRecord parentRecord = records.get(0);
        parentRecord.setMatched(hasRecords);

        // Substitute records always follow the subclass's records, so the parent stays first.
        return ImmutableList.<ResultRecord>builder()
                .addAll(records)
                .addAll(substitutionRecords(parentRecord))
                .build();
    }

    /**
     * Builds one SUBSTITUTE record per substitute of the parent's enrollment record, with the
     * parent's access code, an empty title, the parent's label plus code as path, enrolled false
     * and satisfied true. Code, feature, section, status and dates come from each substitute's
     * transcript; the acquired date ignores any override date because no record is passed to
     * resolveInstant. A parent without a record or without substitutes yields an empty list.
     */
    Iterable<ResultRecord> substitutionRecords(ResultRecord parentResult) {
        EnrollmentRecord record = parentResult.getRecord();
        if (record != null && record.hasSubstitutes()) {
            List<EnrollmentRecord> substitutes = record.getSubstitutes();
            List<ResultRecord> substitutionResults = new ArrayList<>(substitutes.size());

            for (EnrollmentRecord sub : substitutes) {
                TranscriptEntry2 transcript = sub.getTranscript();
                substitutionResults.add(new ResultRecord(
                        context.getId(), parentResult.getAccessCode(), RecordKind.SUBSTITUTE,
                        transcript.getCourseCode(), fillerText, parentResult.getLabel() + parentResult.getCode(),
                        transcript.getFeature(), context.getFormatter().format(new ContactInfo(sub.getFrom(), sub.getTo())),
                        transcript.getSectionCode(), transcript.getStatus(), false, true,
                        resolveStartInstant(transcript), resolveEndInstant(transcript),
                        resolveInstant(null, transcript), resolveDueInstant(transcript)
                ));
            }
            return substitutionResults;
        }
        return ImmutableList.of();
    }

    private boolean hasMatch(List<EnrollmentRecord> records) {
        // Top-level nodes need at least one record accepted by EnrollmentRecord.MATCHING; every
        // other level counts as matched.
        return level != RecordKind.TOP_LEVEL
                || (level == RecordKind.TOP_LEVEL
                && records.size() > 0
                && FluentIterable.from(records).anyMatch(EnrollmentRecord.MATCHING));
    }

    /**
     * Section, status, start, end and acquired dates come from the record's transcript and are
     * null when the record is null; feature and term come from this node's course.
     */
    protected ResultRecord createRecord(String accessCode, String code, String title, String path,
                                        EnrollmentRecord record, RecordKind level, Boolean satisfied, Instant dueDate) {
        TranscriptEntry2 transcript = findTranscript(record);
        ResultRecord result = new ResultRecord(
            context.getId(),
            accessCode,
            level,
            code,
            title,
            path,
            module.getFeature(),
            currentTermKey(),
            getSectionCode(transcript),
            getStatus(transcript),
            enrolled,
            satisfied,
            resolveStartInstant(transcript),
            resolveEndInstant(transcript),
            resolveInstant(record, transcript),
            dueDate
        );
        // Attaching the source record lets substitutionRecords later read its substitutes.
        result.setRecord(record);
        return result;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public RecordKind getLevel() {
        return level;
    }

    protected String getCatalogKey() {
        // A null title gives the bare code as key; otherwise CatalogHelper combines code and
        // title.
        return title == null ? code : CatalogHelper.AccessChecker.buildKey(code, title);
    }

    protected String currentTermKey() {
        return context.getFormatter().format(module.getTerm());
    }

    protected Instant resolveInstant(EnrollmentRecord record, TranscriptEntry2 transcript) {
        // An override date on the record wins over the transcript's acquired date; with neither
        // the result is null.
        if (record != null && record.getOverrideDate() != null) {
            return new Instant(record.getOverrideDate());
        }
        if (transcript != null && transcript.getAcquiredDate() != null) {
            return new Instant(transcript.getAcquiredDate());
        }
        return null;
    }

    protected Instant resolveEndInstant(TranscriptEntry2 transcript) {
        // An end date is reported only for finished statuses, or for IN_PROCESS when the program
        // mode is PROGRAM_PROGRESS; any other status gives null even when an end date exists.
        if (transcript != null && transcript.getEndDate() != null) {
            if (CourseStatus.isFinished(transcript.getStatus())) {
                return new Instant(transcript.getEndDate());
            }
            if (context.getProgramMode() == ProgramMode.PROGRAM_PROGRESS && transcript.getStatus() == CourseStatus.IN_PROCESS) {
                return new Instant(transcript.getEndDate());
            }
        }
        return null;
    }

    protected Instant resolveStartInstant(TranscriptEntry2 transcript) {
        if (transcript != null && transcript.getStartDate() != null) {
            return new Instant(transcript.getStartDate());
        }
        return null;
    }

    protected Instant resolveDueInstant(TranscriptEntry2 transcript) {
        if (transcript != null && transcript.getDueDate() != null) {
            return new Instant(transcript.getDueDate());
        }
        return null;
    }

    protected CourseStatus getStatus(TranscriptEntry2 transcript) {
        return transcript == null ? null : transcript.getStatus();
    }

    protected String getSectionCode(TranscriptEntry2 transcript) {
        return transcript == null ? null : transcript.getSectionCode();
    }

    protected TranscriptEntry2 findTranscript(EnrollmentRecord record) {
        return record == null ? null : record.getTranscript();
    }

    protected boolean passesFilters(EligibilityContext eligibility, EnrollmentRecord record) {
        // Every rule must accept; the first rejection stops the loop, and an empty filter list
        // accepts every record.
        for (EligibilityRule rule : filters) {
            if (!rule.accepts(record, eligibility)) {
                return false;
            }
        }
        return true;
    }

    protected TranscriptIndex buildGradeTable(List<EnrollmentRecord> records) {
        // Maps section code and course code to the record's score; Guava's table builder rejects a
        // repeated section and course pair when built.
        ImmutableTable.Builder table = ImmutableTable.builder();
        for (EnrollmentRecord record : records) {
            TranscriptEntry2 transcript = record.getTranscript();
            table.put(transcript.getSectionCode(), transcript.getCourseCode(), record.getScore());
        }
        return new TranscriptIndex(table.build());
    }

    protected Collection<CatalogSection> getCourseOptions(EligibilityContext eligibility) {
        // Turns each section key for the access code into its CatalogSection; Functions.forMap
        // throws IllegalArgumentException for a key missing from the section map.
        return FluentIterable.from(context.getSectionKeys(eligibility.getAccessCode()))
                .transform(Functions.forMap(context.getSectionMap()))
                .toList();
    }

    /**
     * Used as the title of substitute records.
     */
    private static final String fillerText = "";
}
