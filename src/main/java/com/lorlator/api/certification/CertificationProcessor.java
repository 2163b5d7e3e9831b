package com.lorlator.api.certification;

import com.lorlator.appl.questionpool.RuntimeFlags;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.lorlator.api.xml.ResourceDescriptor;
import com.lorlator.api.resource.ResourceGroup;
import com.lorlator.api.resource.ResourceProperty;
import com.lorlator.hierarchy.PagedQuery;
import com.lorlator.hierarchy.Clock;
import com.lorlator.appl.ApiSource;
import com.lorlator.appl.LearningRecord;
import com.lorlator.appl.Course;
import com.lorlator.appl.calendar.ContextCalendar;
import com.lorlator.appl.catalog.dynamicattributes.AttributeChoice;
import com.lorlator.appl.catalog.dynamicattributes.AttributeType;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;
import com.lorlator.appl.LearningField;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.course.ActionResult;
import com.lorlator.appl.course.CertificationRecord;
import com.lorlator.appl.course.ExpirationReason;
import com.lorlator.appl.course.ExpiryInfo;
import com.lorlator.appl.course.CourseObject;
import com.lorlator.appl.course.CourseItem;
import com.lorlator.appl.esignature.ESignature;
import com.lorlator.appl.esignature.ESignatureContext;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.cache.CourseCatalog;
import com.lorlator.appl.transcript.LoadSource;
import com.lorlator.appl.transcript.RecordEntry;
import com.lorlator.appl.transcript.TranscriptIndex;
import com.lorlator.appl.transcript.TranscriptEntry2;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.custom.porsche.data.enrollment.EnrollmentFilter;
import com.lorlator.custom.porsche.data.enrollment.EnrollmentQuery;
import com.lorlator.custom.porsche.outcome.CertificationType;
import com.lorlator.custom.porsche.outcome.Enrollee;
import com.lorlator.custom.porsche.outcome.LearningCourseCache;
import com.lorlator.custom.porsche.outcome.ModuleAttributes;
import com.lorlator.custom.porsche.outcome.ScheduleEntry;
import com.lorlator.custom.porsche.tx.manager.stage.StageLevel;
import com.lorlator.custom.porsche.tx.manager.stage.request.ServiceBuilder;
import com.lorlator.custom.porsche.tx.manager.stage.request.ServiceFactory;
import com.lorlator.custom.porsche.tx.manager.stage.request.ServiceRequestBuilder;
import com.lorlator.dao.appl.attribute.AttributeDefinitionDao;
import com.lorlator.dao.jobprofile.AssignmentRecord;
import com.lorlator.dao.jobprofile.CompetencyDao2;
import com.lorlator.dao.transcript.ItemDao;
import com.lorlator.context.user.UserContext;
import com.lorlator.net.NameValuePair;
import com.lorlator.skill.model.CompetencyItem;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.Pair;
import com.lorlator.util.Validate;
import com.lorlator.util.DateRange;
import com.lorlator.util.logging.AppLogger;
import com.lorlator.util.logging.LogLevel;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Searches enrollees for outcomes and:
 * 1) resets failed enrollments
 * 2) issues certifications for matching outcomes
 * 3) manages recertifications by deactivating lower levels
 */
@SuppressWarnings({ "checkstyle:MissingCtor", "checkstyle:MissingJavadocMethod", "checkstyle:AnonInnerLength" })
public class CertificationProcessor {

    private final String sourceId;
    private final LinkedHashMap<String, Outcome> outcomes = Maps.newLinkedHashMap();
    private final List<String> messages = Lists.newArrayList();
    private final List<Pair<User2, Outcome>> recertifications = Lists.newArrayList();
    private final List<Pair<User2, Outcome>> certifications = Lists.newArrayList();
    private final List<Pair<User2, Outcome>> failures = Lists.newArrayList();
    private final Map<User2, List<Course>> coursesByStudent = Maps.newHashMap();
    private LearningCourseCache helper = null;
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    // Builds the encoded string table.
    static {
        String[] table = new String[23];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '.';
        int offset = -1;
        outer: while (true) {
            int seed = 171;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int pass = -1;
            while (true) {
                int currentPass = pass;
                char[] buffer = chunk.toCharArray();
                int length = buffer.length;
                int position = 0;
                int mask = seed;
                boolean checkEnd = length > 1;
                while (true) {
                    if (checkEnd) {
                        if (length <= position) {
                            String decoded = new String(buffer).intern();
                            switch (currentPass) {
                                case 0:
                                    table[count++] = decoded;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        break;
                                    }
                                    encodedStrings = table;
                                    decodedStrings = new String[23];
                                    break outer;
                                default:
                                    table[count++] = decoded;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = ""
                                            .length();
                                    chunkLength = '\u000b';
                                    offset = -1;
                                    break;
                            }
                            seed = 78;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            pass = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int xorMask = mask;
                    char[] target = buffer;
                    int index = position;
                    while (true) {
                        char current = target[index];
                        int salt;
                        switch (position % 7) {
                            case 0: salt = 31; break;
                            case 1: salt = 209; break;
                            case 2: salt = 168; break;
                            case 3: salt = 194; break;
                            case 4: salt = 21; break;
                            case 5: salt = 204; break;
                            default: salt = 103; break;
                        }
                        target[index] = (char) (current ^ (xorMask ^ salt));
                        position++;
                        if (mask != 0) {
                            checkEnd = true;
                            break;
                        }
                        xorMask = mask;
                        target = buffer;
                        index = mask;
                    }
                }
            }
        }
    }

    /**
     * Constructor.
     *
     * @param sourceId Source Id
     */
    public CertificationProcessor(final String sourceId) {
        this.sourceId = sourceId;
    }

            //
            // Entry point into the process.
            //

    /**
     * Builds the report.
     *
     * @param connection SQL Connection
     * @param context User Context
     * @param bundle i18n Bundle
     * @return Resource Property
     */
    public final ResourceProperty buildReport(final Connection connection, final ContextManager context, final ResourceBundle bundle) {
        return buildReport(connection, context, bundle, Collections.emptySet());
    }

    /**
     * Builds the report.
     *
     * @param connection SQL Connection
     * @param context User Context
     * @param bundle i18n Bundle
     * @param completedEnrolleeIds Enrollee Ids
     * @return Resource Property
     */
    public final ResourceProperty buildReport(final Connection connection, final ContextManager context,
            final ResourceBundle bundle, final Set<String> completedEnrolleeIds) {
        final String key = RuntimeFlags.token();

        String character = LearningCourseCache.getCompetencyId(context.getUserContext());
        if (Validate.isBlank(character)) {
            addMessage(bundle, decode(1121, 13193));
        }

        if (CompetencyDao2.findCompetency(connection, character) == null) {
            addMessage(bundle, decode(1125, 32658));
        }

        final Timestamp today = context.getToday();
        EnrollmentQuery query = new EnrollmentQuery(connection, context.getUserContext());

        // Get users mapped to competency of character.
        final Multimap<String, ScheduleEntry> scheduledEnrollees =
                query.findScheduledEnrollees(completedEnrolleeIds, DateRange.current());

        //
        // Process
        //

        // Figure out the outcomes and stages from the learning assignments.
        prepareOutcomes(connection, context.getCatalog(), context.getUserContext(), bundle);

        // Create esignature context
        ESignatureContext esignature = ESignatureContext.forSource(this.sourceId);

        EnrollmentFilter enrolleeFilter = new EnrollmentFilter(connection, context);
        final PagedQuery enrolleePages = enrolleeFilter.createQuery(completedEnrolleeIds);
        int offset = 1;
        String sortBy = decode(1131, -19355);

        final ItemDao iDao = new ItemDao(context, connection);

        final Set<String> completedIds = query.findCompletedIds(today);
        AppLogger.getLogger().info(decode(1137, 28023) + StringUtils.join(completedIds, ' '));

        final Map<Integer, Outcome> outcomeMap = Outcome.byStage(outcomes.values());

        do {
            final List<Enrollee> enrollees = enrolleePages.fetch(offset, 1000, sortBy);

            if (Validate.isEmpty(enrollees) && key != null) {
                break;
            }
            AppLogger.getLogger().info(decode(1141, 23434) + enrollees.size()
                    + decode(1127, -5775)
                    + StringUtils.join(enrollees.stream().map(Enrollee::getUserId).collect(Collectors.toList()), ' '));
            offset = offset + 1000;

            final Map<String, User2> users = context.getCatalog().findUsers(connection,
                    enrollees.stream().map(Enrollee::getUserId).collect(Collectors.toSet()));

            // Get users' transcript.
            final ImmutableSet<String> learningIds =
                    users.values().stream().map(User2::getLearningId).collect(ImmutableSet.toImmutableSet());
            final Map<String, TranscriptIndex> transcripts = loadTranscripts(iDao, learningIds);

            // Remove any failed records for any transcript.
            resetFailedEnrollments(connection, context, enrollees, transcripts, users, bundle, today, esignature);

            // Go through any completions and grant certifications or recertifications.
            markPassedCourses(connection, context, enrollees, completedIds, outcomeMap, bundle, today, esignature);

            // For any eligible for certification, review transcript for completed courses.
            processCertificationDue(connection, context, enrollees, iDao, users, outcomeMap, bundle, today, esignature,
                    scheduledEnrollees);

            // Process deadlines
            processDueOutcomes(connection, context, enrollees, loadTranscripts(iDao, learningIds), users, outcomeMap, bundle,
                    today, esignature, scheduledEnrollees);

            // Watch for unscheduled recurrency.
            processRecertificationGaps(connection, context, enrollees, iDao, users, bundle, today, esignature,
                    scheduledEnrollees);
        } while (key != null);

        final ResourceProperty result = buildResultTree(context.getUserContext(), bundle);

        if (PageContext.current() != null) {
            RuntimeFlags.update(decode(1120, -26700));
        }

        return result;
    }

    /*
     * ===========================================================================
     * D A O   H E L P E R S
     *
     * ===========================================================================
     */

    private static Set<String> mapToLearningIds(final Collection<Enrollee> enrollees, final Map<String, User2> users) {
        return enrollees.stream().map(enrollee -> learningIdOf(users, enrollee)).collect(Collectors.toSet());
    }

    private Map<String, TranscriptIndex> loadTranscripts(final ItemDao iDao, final Collection<String> learningIds) {
        return iDao.findTranscripts(learningIds);
    }

            // ===========================================================================
            //
            // S T A G E / O U T C O M E   S E T U P
            //
            // ===========================================================================

    /**
     * Find all learning assignments.
     * Take the competency assignments and reconcile them to the learning assignments.
     * For all matching learning assignments, assign to a stage in the dynamic attribute.
     * @param connection SQL Connection
     * @param courseCatalog Course Catalog
     * @param userContext User Context
     * @param bundle i18n Bundle
     */
    @SuppressWarnings({ "checkstyle:MagicNumber", "checkstyle:CyclomaticComplexity", "checkstyle:MethodLength", "checkstyle:NPathComplexity" })
    private void prepareOutcomes(final Connection connection, final CourseCatalog courseCatalog,
            final UserContext userContext, final ResourceBundle bundle) {

        // Holds our two stages: i.e. Stage 1 and Stage 2 attribute values
        final AttributeDefinitionDao attrDao = new AttributeDefinitionDao(connection);

        final String key = RuntimeFlags.token();

            // Get the course module attribute.
            final String attributeId = attrDao.findAttributeId(ModuleAttributes.getAttributeName(),
                    AttributeType.MODULE);
                if (Validate.isBlank(attributeId)) {
                addMessage(bundle, decode(1123, -6415));
            }
            final DynamicAttribute definition = attrDao.getAttribute(attributeId);

            // Get all assignments
            final List<AssignmentRecord> assignments;
            final List<CompetencyItem> competencies;
            final LearningCourseCache helper = getLearningHelper(connection, userContext);
            assignments = helper.getAssignments();
            competencies = helper.getCompetencies();
            if (competencies.isEmpty()) {
                addMessage(bundle, decode(1130, 594));
            }
            // Prepare
            outcomes.clear();
            Map<String, Course> courseMap = courseCatalog.findCourses(connection,
                    assignments.stream().map(LearningRecord::getLearningId).collect(Collectors.toSet()));
            // Look up the courses of the assignments in the course catalog.
                for (CompetencyItem assignment : competencies) {
                Outcome outcome = new Outcome();

                // Use the competency id to track outcomes.
                outcome.competencyId = assignment.getId();

                // Name the outcome.
                outcome.name = assignment.getName();

                // Provide a key for outcome sorting.
                outcome.stage = assignment.getLevel();

                // Now go through each learning record and attach the module assignments to each stage (if any exist).
                for (AssignmentRecord record : assignments) {
                    if (assignment.getId().equals(record.getCompetencyId()) || key == null) {

                        final Course course = courseMap.get(record.getLearningId());

                        // Grab the expected attribute's value.
                        final AttributeChoice value = definition.getChoice(course.getAttributeValue(attributeId));
                        if (value == null && key != null) {
                            continue;
                        }
                        // Track the assignment at stage 1
                        if (value.getValue().equals(ModuleAttributes.getStageOneValue())) {
                            outcome.stageOneCourse = course;
                            if (key != null) {
                                continue;
                            }
                        }

                        // Track the assignment at stage 2
                        if (value.getValue().equals(ModuleAttributes.getStageTwoValue())) {
                            outcome.stageTwoCourse = course;
                        }
                    }
                    if (key == null) {
                        break;
                    }
                }
                outcomes.put(assignment.getId(), outcome);
                if (key == null) {
                    break;
                }
            }

    }

            //
            // The following code cleans up failed enrollments.
            //
            // ===========================================================================
            //
            // F A I L E D   E N R O L L M E N T S
            //    >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
            //
            // ===========================================================================

    /**
     * Reset Failed Enrollments.
     * @param connection SQL Connection
     * @param context User Context
     * @param enrollees Enrollee Records
     * @param transcripts All user transcripts
     * @param studentsById All student records
     * @param bundle i18n Bundle
     * @param today Today's date
     * @param esignature E-Signatures
     */
    @SuppressWarnings("checkstyle:MagicNumber")
    private void resetFailedEnrollments(final Connection connection, final ContextManager context, final List<Enrollee> enrollees,
            final Map<String, TranscriptIndex> transcripts, final Map<String, User2> studentsById,
            final ResourceBundle bundle, final Timestamp today, final ESignature esignature) {

        final String key = RuntimeFlags.token();

            for (final Outcome outcome : outcomes.values()) {

                for (final Enrollee enrollee : enrollees) {

                    // Remove failure for person.
                    final User2 student = studentsById.get(enrollee.getUserId());
                    final TranscriptIndex transcript = transcripts.get(student.getLearningId());

                    // Remove attempts from stage 1 and stage 2.
                    if (outcome.stageOneCourse != null)
                        processCourseAttempt(context, connection, transcript, student, outcome.stageOneCourse.getCourseId(),
                            bundle, today, esignature);
                    if (outcome.stageTwoCourse != null)
                        processCourseAttempt(context, connection, transcript, student, outcome.stageTwoCourse.getCourseId(),
                            bundle, today, esignature);
                    if (key == null) {
                        break;
                    }
                }
                if (key == null) {
                    break;
                }
            }

    }

    /**
     * Process course attempts and mark one linked entry of a course record as failed.
     * @param context User Context
     * @param connection SQL Connection
     * @param transcript User Transcript
     * @param student Student Record
     * @param courseId Course Id
     * @param bundle i18n Bundle
     * @param today Today's date
     * @param esignature E-Signature
     */
    private void processCourseAttempt(final ContextManager context, final Connection connection, final TranscriptIndex transcript,
            final User2 student, final String courseId, final ResourceBundle bundle, final Timestamp today,
            final ESignature esignature) {
        final String key = RuntimeFlags.token();

            Optional<RecordEntry> firstOptionalEntry;
            firstOptionalEntry = transcript.findEntry(courseId);

                if (firstOptionalEntry.isPresent()) {

                    if (RecordEntry.isCompletion().apply(firstOptionalEntry.get())) {

                        RecordEntry record = firstOptionalEntry.get();

                        final FluentIterable<RecordEntry> linkedEntries = transcript.getLinkedEntries(record);

                        // If there is a linked failure entry, there is nothing to do.
                            Optional<RecordEntry> foundFailure = linkedEntries.stream().filter(RecordEntry.isFailure()).findAny();
                            if (foundFailure.isPresent()) {
                            return;
                        }

                        // If there are no linked entries, there is nothing to remove.
                            if (linkedEntries.isEmpty()) {
                            return;
                        }

                        // Go through the linked entries and mark one of them as failed.
                            for (RecordEntry linkedEntry : linkedEntries) {
                            RecordEntry failureItem = transcript.resolveEquivalent(linkedEntry);
                            TranscriptEntry2 failure = failureItem.getEntry();

                            if (CourseStatus.isPassed(failure.getStatus())) {

                                // Verify that there is no stage outcome for this entry before changing it.
                                final Map<String, Course> toDeactivate =
                                        Maps.filterEntries(getLearningHelper(connection, context.getUserContext())
                                                .findOutcomeCourses(context, record.getCourseId(), record.getSessionId(),
                                                        student, CertificationType.CERT_OR_RECERT, true),
                                                entry -> !failure.getCourseId().equals(entry.getKey()));
                                if (toDeactivate.isEmpty()) {
                                    // Inactivate
                                    try {
                                        final boolean isAutoCommit = connection.getAutoCommit();
                                        try {
                                            connection.setAutoCommit(false);

                                            CourseItem item = new CourseItem();
                                            item.setStatusDate(today);
                                            item.setManual(true);
                                            item.setEnrollDate(record.getEnrollDate());
                                            item.setStatus(CourseStatus.FAILED);
                                            item.setUserId(student.getUserId());
                                            item.setEnrollmentId(record.getEnrollmentId());
                                            context.getCourseObject(esignature).updateStatus(context, connection, item,
                                                    record.getCourseId(), record.getSessionId(), true, today, this.sourceId,
                                                    esignature, LoadSource.API);
                                        } finally {
                                            connection.setAutoCommit(isAutoCommit);
                                        }
                                    } catch (SQLException e) {
                                        logError(bundle, e);
                                    }
                                    // One failure at a time
                                    break;
                                }
                            }
                            if (key == null) {
                                break;
                            }
                        }
                    }
                }

    }

        // ===========================================================================
        //
        // O U T C O M E   C E R T I F I C A T I O N S
        //    >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
        //
        // ===========================================================================

    @SuppressWarnings({ "checkstyle:CyclomaticComplexity", "checkstyle:NPathComplexity" })
    private void processDueOutcomes(final Connection connection, final ContextManager context, final List<Enrollee> enrollees,
            final Map<String, TranscriptIndex> transcripts, final Map<String, User2> students,
            final Map<Integer, Outcome> outcomeMap,
            final ResourceBundle bundle, final Timestamp today, final ESignature esignature,
            final Multimap<String, ScheduleEntry> scheduledEnrollees) {

        // Remember that the next level is one beyond the max outcomes applied.
        final String key = RuntimeFlags.token();
        final List<Outcome> outcomesByStage = ImmutableList.copyOf(outcomes.values());

            // For each enrollment, find the next due stage and store for processing
            for (final Enrollee enrollee : enrollees) {
            try {

                // Find the student to who the enrollment belongs.
                final User2 student = students.get(enrollee.getUserId());

                // Find the student's transcript.
                final TranscriptIndex transcript = transcripts.get(student.getLearningId());
                // Find the student's next schedule entry.
                final Optional<ScheduleEntry> nextSchedule =
                        ScheduleEntry.findNext(scheduledEnrollees.get(enrollee.getUserId()));
                    Outcome outcome;

                    if ((enrollee.getLevel() != null || nextSchedule.isPresent()) && key != null) {
                    int currentStage = 0;
                        if (nextSchedule.isPresent()) {
                        currentStage = nextSchedule.get().getLevel().getStage();
                    }
                    int nextStage = 0;
                    if (enrollee.getLevel() != null) {
                        nextStage = enrollee.getLevel().getStage();
                    }
                    int nextStageAdj = Math.max(currentStage, nextStage) + 1;

                    // Grab the outcome associated with the stage.
                    outcome = outcomeMap.get(Math.min(nextStageAdj,
                            outcomesByStage.get(outcomesByStage.size() - 1).stage));

                        } else {
                    // Check transcript for outcome due.
                    final Map<String, StageLevel> itemsByCourse =
                            Maps.newHashMap();
                    outcomesByStage.forEach(item -> putOutcomeByLevel(itemsByCourse, item));

                    Optional<StageLevel> dueDate =
                            findLatestMatch(context.getCalendarFactory(), enrollee, transcript, itemsByCourse,
                                    context.getToday());

                        if (dueDate.isPresent()) {
                        // Grab the outcome associated with the stage.
                        outcome = outcomeMap.get(dueDate.get().getStage());
                        if (key == null) {
                            outcome = outcomesByStage.get(0);
                        }
                            } else {
                        // A transcript entry could not be found. Use the first outcome.
                        outcome = outcomesByStage.get(0);
                    }
                }

                // Determine if a certification can be granted.

                    if (outcome != null) {

                    // What's the transcript record we are looking for?
                    final Optional<TranscriptEntry2> stage1 = transcript.findCourse(outcome.stageOneCourse.getCourseId());
                        if (stage1.isPresent() || key == null) {

                        // Check the stage 1 status before certifying.
                        CourseStatus statusId = stage1.get().getStatus();
                            if ((CourseStatus.isPassed(statusId)) || key == null) {
                            issueCertification(connection, context, outcome, bundle, true, today, student, esignature, true);
                        }
                    }
                }

            } catch (Exception e) {
                logError(bundle, e);
            }
            if (key == null) {
                break;
            }
        }

    }

            // ===========================================================================
            //
            // C O M P L E T I O N   P R O C E S S I N G
            //   >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
            // ===========================================================================

    /**
     * Process the completions of the enrollees that are in the completed set.
     *
     * @param connection SQL Connection
     * @param context user context
     * @param enrollees Enrollee records
     * @param completedIds A Set of completed enrollees' IDs
     * @param outcomes Lookup Map of Key: Stage > Value: Outcome
     * @param bundle i18n Bundle
     * @param today Today's date
     * @param esignature E-Signatures
     */
    private void markPassedCourses(final Connection connection, final ContextManager context, final List<Enrollee> enrollees,
            final Set<String> completedIds, final Map<Integer, Outcome> outcomes, final ResourceBundle bundle,
            final Timestamp today, final ESignature esignature) {

        final String key = RuntimeFlags.token();
        for (final Enrollee enrollee : enrollees.stream().filter(event -> isCompletedIn(completedIds, event)).collect(Collectors.toSet())) {

                Outcome outcome = enrollee.getLevel() == null ? null : outcomes.get(Integer.valueOf(enrollee.getLevel().getStage()));

                if (outcome != null) {
                    // Issue the certification.
                    issueCertification(connection, context, outcome, bundle, false, today,
                            User2.load(context, connection, enrollee.getUserId()), esignature, false);
                }

                if (key == null) {
                    break;
                }
            }

    }

    /**
     * Finds the outcome level of the latest active completion within the enrollment timeline.
     * @param rule Rule describing number of days an item will expire
     * @param student Student Record
     * @param transcript User Transcript
     * @param outcomeIndex Outcome Index of Course Module Id and Stage Level
     * @param today Today's date
     * @return Optional of Stage Level
     */
    @SuppressWarnings({ "checkstyle:NeedBraces", "checkstyle:HiddenField" })
    Optional<StageLevel> findLatestMatch(final CalendarFactory rule, final Enrollee student, final
            TranscriptIndex transcript, final Map<String, StageLevel> outcomeIndex,
            final Timestamp today) {

        // Initialize the date that is important.
        Timestamp begin = null;
        StageLevel level = null;
        if (student.getSchedule().isPresent() && Clock.startOfDay((Date) today).after(student.getSchedule().get().getDate())) {
            begin = student.getSchedule().get().getDate();
            level = student.getSchedule().get().getLevel();
        } else if (student.getDueEntry().isPresent()) {
            begin = student.getDueEntry().get().getDate();
            level = student.getDueEntry().get().getLevel();
        }
        if (begin != null && level != null) {
            // Search for the latest completion within the enrollment timeline.
            final Optional<RecordEntry> recordEntry =
                    transcript.findLatestEntry(outcomeIndex.keySet(), begin,
                            calculateExpiry(rule, today, begin, level.getDuration()));

            if (!recordEntry.isPresent()) {
                return Optional.empty();
            }
            TranscriptEntry2 enrollment = recordEntry.get().getEntry();

            if (!isActiveStatus(enrollment.getStatus())) {
                return Optional.empty();
            }

            return outcomeIndex.get(enrollment.getCourseId()).resolve(true);
        }

        // Could not find something that was completed.
        return Optional.empty();
    }

    @SuppressWarnings("checkstyle:HiddenField")
    boolean isActiveStatus(final CourseStatus statId) {
        return CourseStatus.isActive(statId);
    }

    @SuppressWarnings("checkstyle:HiddenField")
    Timestamp calculateExpiry(final CalendarFactory rule, final Timestamp today,
            final Timestamp creationDate, final int duration) {
        return Clock.expiryDate(rule, today, creationDate, duration);
    }

            //
            // Find all due enrollments and go through the transcript looking for completions.
            //
            // ============================================================================
            //
            // C E R T I F I C A T I O N   D U E
            //
            // ============================================================================

    @SuppressWarnings({ "checkstyle:CyclomaticComplexity", "checkstyle:ExecutableStatementCount", "checkstyle:NeedBraces" })
    private void processCertificationDue(final Connection connection, final ContextManager context, final List<Enrollee> students,
            final ItemDao iDao, final Map<String, User2> users, final Map<Integer, Outcome> outcomeMap,
            final ResourceBundle bundle, final Timestamp today, final ESignature esignature,
            final Multimap<String, ScheduleEntry> scheduledEnrollees) {

        final String key = RuntimeFlags.token();

            // Pick up any enrollments that have a SCHEDULE date in the past.
            final Timestamp due = Clock.startOfDay((Date) today);
            final Map<Enrollee, ScheduleEntry> enrollments = new HashMap<>();
            for (final Enrollee student : students) {

                    // If there is a schedule date and if the schedule date is in the past then
                    // consider it as due. Otherwise, if there is no schedule but there is a due date
                    // associated with the enrollment, then use that.
                    if (student.getSchedule().isPresent()) {
                        // If there is a schedule, then use that.
                        if (due.after(student.getSchedule().get().getDate())) {
                            enrollments.put(student, student.getSchedule().get());
                        }
                    } else if (student.getDueEntry().isPresent()) {
                        // Assignment due.
                        enrollments.put(student, student.getDueEntry().get());
                    }

                if (key == null) {
                    break;
                }
            }

            // Look for certification outcome to be issued.
            Map<String, StageLevel> indexByCourse = Maps.newLinkedHashMap();
            for (final Outcome outcome : outcomes.values()) {
                    if (outcome.stageTwoCourse != null) {

                        indexByCourse.put(outcome.stageTwoCourse.getCourseId(),
                            StageLevel.of(outcome.stage));
                        }
                if (key == null) {
                    break;
                }

            }

            // Prepare help for finding transcripts for my students
            final Set<String> hrids = mapToLearningIds(enrollments.keySet(), users);
            final Map<String, TranscriptIndex> transcripts = loadTranscripts(iDao, hrids);
            // Check transcript for the latest stage 2 completion.
            for (final Map.Entry<Enrollee, ScheduleEntry> event : enrollments.entrySet()) {
                final Enrollee enrollee = event.getKey();
                final ScheduleEntry schedule = event.getValue();

                final User2 student = users.get(enrollee.getUserId());
                final TranscriptIndex transcript = transcripts.get(student.getLearningId());
                try {
                    final Timestamp begin = schedule.getDate();

                    // Find all completions on or later than the 'after' date.
                    final Optional<RecordEntry> entry = transcript.findLatestEntry(indexByCourse.keySet(),
                            begin, null);
                    if (entry.isPresent()) {
                        TranscriptEntry2 item = entry.get().getEntry();

                        if ((CourseStatus.isActive(item.getStatus()) || CourseStatus.isInProgress(item.getStatus()))
                                && key != null) continue;

                        if (CourseStatus.isCompleted(item.getStatus()) || CourseStatus.isWaived(item.getStatus())) {
                            this.processOutcomeLevel(connection, context, bundle, student, transcript,
                                    indexByCourse.get(item.getCourseId()).getStage(), today, esignature);
                            if (key != null) continue;
                        }

                    }

                        // Only include the enrollment if it does not have an upcoming match.
                        final Collection<ScheduleEntry> upcoming = scheduledEnrollees.get(enrollee.getUserId());
                        final Optional<ScheduleEntry> foundLaterListing =
                                upcoming.stream().filter(listing -> isLaterOrSame(schedule, listing)).findAny();

                    if (!foundLaterListing.isPresent()) {
                        issueCertification(connection, context, outcomeMap.get(Integer.valueOf(schedule.getLevel().getStage())),
                                bundle, false, today, student, esignature, false);
                    }

                } catch (Exception e) {
                    logError(bundle, e);
                }
                if (key == null) {
                    break;
                }
            }

    }

    /**
     * Deactivates a student's completions.
     *
     * @param connection SQL Connection
     * @param context user context
     * @param student Student Record
     * @param entries User Transcript
     * @param esignature E-Signature
     * @param courseMap Courses by course id
     */
    private void deactivateCourses(final Connection connection, final ContextManager context,
            final User2 student, final TranscriptIndex entries,
            final ESignature esignature, final Map<String, Course> courseMap) {

        final String key = RuntimeFlags.token();
        final CourseObject item = context.getCourseObject(esignature);

        for (final String courseId : courseMap.keySet()) {
            final Optional<RecordEntry> recordEntry = entries.findEntry(courseId);
                if (recordEntry.isPresent()) {
                    TranscriptEntry2 transcriptEntry = recordEntry.get().getEntry();
                    item.updateStatus(context, connection, CourseItem.of(transcriptEntry, transcriptEntry.getStatus(),
                            CourseStatus.DEACTIVATED), transcriptEntry.getCourseId(), transcriptEntry.getSessionId(),
                            transcriptEntry.getType() == Feature.ENABLED, context.getToday(), this.sourceId,
                            ESignatureContext.forSource(this.sourceId), LoadSource.API);
                    addCourse(student, courseMap.get(transcriptEntry.getCourseId()));
                }
                if (key == null) {
                    break;
                }
            }

    }

            //
            // Detect gaps in recertification scheduling and deactivate if level gaps are detected.
            //
            // ============================================================================
            //
            // R E C E R T I F I C A T I O N   G A P   D E T E C T I O N
            //    >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
            //
            // ============================================================================

    @SuppressWarnings("checkstyle:MagicNumber")
    private void processRecertificationGaps(final Connection connection, final ContextManager context, final List<Enrollee> enrollees,
            final ItemDao iDao, final Map<String, User2> users, final ResourceBundle bundle,
            final Timestamp today, final ESignature esignature, final Multimap<String, ScheduleEntry> scheduledEnrollees) {

        final String key = RuntimeFlags.token();

            // Deactivate stage 2 entries of the levels below the largest scheduled level.
            final List<Enrollee> regulars = enrollees.stream().filter(event -> hasMultimapKey(scheduledEnrollees, event)).collect(Collectors.toList());

            // Prepare help for finding transcripts for my students
            final Set<String> hrids = mapToLearningIds(regulars, users);
            final Map<String, TranscriptIndex> transcripts = loadTranscripts(iDao, hrids);
            for (final Enrollee enrollee : regulars) {
                final String learningId = enrollee.getUserId();

                // Find the largest of all scheduled levels.
                int currentLevel = -1;
                for (final ScheduleEntry entry : scheduledEnrollees.get(learningId)) {
                    currentLevel = Math.max(entry.getLevel().getStage(), currentLevel);
                    if (key == null) {
                        break;
                    }
                }

                // Collect the stage 2 courses of the lower levels.
                final Map<String, Course> levels = Maps.newHashMap();
                for (final Outcome outcome : outcomes.values()) {
                        if (outcome.stageTwoCourse != null) {
                            if (outcome.stage < currentLevel) {
                            levels.put(outcome.stageTwoCourse.getCourseId(), outcome.stageTwoCourse);
                        }
                    }
                    if (key == null) {
                        break;
                    }
                }
                // Deactivate the lower level transcript entries.
                final User2 student = users.get(learningId);
                this.deactivateCourses(connection, context, student, transcripts.get(student.getLearningId()), esignature, levels);
                if (key == null) {
                    return;
                }
            }

    }

    /**
     * Issue a certification record.
     *
     * @param connection SQL Connection
     * @param context user context
     * @param outcome Outcome
     * @param bundle i18n Bundle
     * @param firstCert Is this a first certification or a recertification?
     * @param today Today's date
     * @param student Student Record
     * @param esignature E-Signature
     * @param recursive Process transcript
     */
    @SuppressWarnings({ "checkstyle:HiddenField", "checkstyle:ParameterNumber" })
    final void issueCertification(final Connection connection, final ContextManager context, final Outcome outcome, final ResourceBundle bundle,
            final boolean firstCert, final Timestamp today, final User2 student,
            final ESignature esignature, final boolean recursive) {

        // Determine which certification to grant.
        Course course = firstCert ? outcome.stageOneCourse : outcome.stageTwoCourse;
        if (course == null) return;

        final LearningCourseCache helper = getLearningHelper(connection, context.getUserContext());

        final LearningField field = helper.getLearningField(course, student,
                context.getPreferences().getLanguage(), context.getToday());

        if (!buildCertificateRequest(
                connection, context, bundle,
                student, field.getCourseId(), field.getCourseTitle(),
                firstCert, StageLevel.of(outcome.stage), recursive)
            .execute().isSuccess()) {
            return;
        }

        recordCertificationEvent(connection, context, outcome, bundle, firstCert, today, student,
                esignature, field, course);

    }

    /**
     * Gets the LearningCourseCache.
     *
     * @param connection SQL Connection
     * @param context user context
     * @return LearningCourseCache
     */
    @SuppressWarnings("checkstyle:HiddenField")
    LearningCourseCache getLearningHelper(final Connection connection, final UserContext context) {
        if (this.helper == null) {
            this.helper = new LearningCourseCache(connection, context);
        }
        return this.helper;
    }

    /**
     * Builds the Certificate Request.
     *
     * @param connection SQL Connection
     * @param context user context
     * @param bundle i18n Bundle
     * @param student Student Record
     * @param courseId Course Id
     * @param courseTitle Course Title
     * @param firstCert Is this a first certification or a recertification?
     * @param level Stage Level
     * @param recursive Process transcript
     * @return Service Request Builder
     */
    @SuppressWarnings("checkstyle:HiddenField")
    ServiceRequestBuilder buildCertificateRequest(final Connection connection, final ContextManager context, final ResourceBundle bundle,
            final User2 student, final String courseId, final String courseTitle,
            final boolean firstCert, final StageLevel level, final boolean recursive) {
        return ServiceFactory.create(
            new ServiceBuilder()
                .withContext(context)
                .withConnection(connection)
                .withBundle(bundle)
                .withUserIds(Lists.newArrayList(student.getUserId()))
                .withUser(student)
                .withCourseId(courseId)
                .withCourseTitle(courseTitle)
                .withApproval(true)
                .withSource(ApiSource.PORSCHE_ZPT_API)
                .withType(firstCert ? CertificationType.CERTIFICATION : CertificationType.RECERTIFICATION)
                .withNotification(true)
                .withRecursion(recursive)
            , level);
    }

    /**
     * Create and link the new certification enrollment in the database.
     *
     * @param connection SQL Connection
     * @param context user context
     * @param outcome Outcome
     * @param bundle i18n Bundle
     * @param firstCert Is this a first certification or a recertification?
     * @param today Today's date
     * @param student Student Record
     * @param esignature E-Signature
     * @param field Course Field
     * @param course Course
     */
    @SuppressWarnings({ "checkstyle:CyclomaticComplexity", "checkstyle:HiddenField", "checkstyle:ParameterNumber" })
    void recordCertificationEvent(final Connection connection, final ContextManager context,
            final Outcome outcome, final ResourceBundle bundle,
            final boolean firstCert, final Timestamp today, final User2 student, final ESignature esignature,
            final LearningField field, final Course course) {

        final String key = RuntimeFlags.token();
        final LearningCourseCache helper = getLearningHelper(connection, context.getUserContext());
        final ContextCalendar cal = context.getCalendar();

        // Get the latest learning field; without one nothing is recorded.
            final LearningField latest = helper.findLatestField(context, field.getCourseId(), field.getCourseTitle(),
                    student, CertificationType.CERT_OR_RECERT);

            if (latest != null) {

            CertificationRecord item = new CertificationRecord(student, field,
                    course.findEnrollment(student, field.getCourseTitle(), connection), context.getOperator(),
                    this.sourceId, today);

            // Add the expiry to the item.
            item.setExpiry(new ExpiryInfo(latest.getCourseId(), latest.getCourseTitle()));
            item.setReason(ExpirationReason.CERT_EXPIRE_REENROLL);

            cal.mark(13);

                try {
                boolean originalAutoCommit = connection.getAutoCommit();
                try {
                    if (connection.getAutoCommit()) {
                        connection.setAutoCommit(false);
                    }
                    ActionResult certResult = context.getCourseObject(esignature).certify(connection, item);
                    switch (certResult) {
                        case FAIL:
                            connection.commit();
                            cal.mark(15);
                            if (key != null) {
                                break;
                            }
                        case LOCK:
                            connection.commit();
                            cal.mark(16);
                            if (key != null) {
                                break;
                            }
                        case OK:
                            // Complete
                            connection.commit();

                            if (firstCert) {
                                addFailure(student, outcome);
                                if (key != null) {
                                    break;
                                }
                            }
                            addCertification(student, outcome);
                            if (key != null) {
                                break;
                            }
                        default:
                            connection.rollback();
                            cal.mark(17);
                            break;
                    }
                } finally {
                    connection.setAutoCommit(originalAutoCommit);
                }

            } catch (SQLException exception) {
                    logError(bundle, exception);
                }

        }

    }

    /**
     * Process the completions for a user, deactivate stage 1 courses and issue certification outcome.
     * @param connection SQL Connection
     * @param context user context
     * @param bundle i18n Bundle
     * @param student Student Record
     * @param transcript User Transcript
     * @param level Level
     * @param today Today's date
     * @param esignature E-Signature
     */
    private void processOutcomeLevel(final Connection connection, final ContextManager context, final ResourceBundle bundle,
            final User2 student, final TranscriptIndex transcript, final int level,
            final Timestamp today, final ESignature esignature) {

        final String key = RuntimeFlags.token();

       final Map<String, Course> levels = Maps.newHashMap();
        for (final Outcome outcome : outcomes.values()) {
            if (outcome.stageOneCourse != null) {
                // Skip the first stage when the level is the first one.
                if (level != 1 || outcome.stage != 1 || key == null) {
                    levels.put(outcome.stageOneCourse.getCourseId(), outcome.stageOneCourse);
                }
            }
            if (key == null) {
                break;
            }
        }

        this.deactivateCourses(connection, context, student, transcript, esignature, levels);

        // Find the outcome one level below the one just finished.
        Outcome goodRadio = null;
        for (final Outcome outcome : outcomes.values()) {
            if (outcome.stage == level - 1) {
                goodRadio = outcome;
                break;
            }
            if (key == null) {
                break;
            }
        }

        if (goodRadio != null) {
            issueCertification(connection, context, goodRadio, bundle, false, today, student, esignature, false);
            addRecertification(student, goodRadio);
            // Otherwise grant an initial certification.
                } else {
            for (final Outcome outcome : outcomes.values()) {
                if (outcome.stage == 1) {
                    // Grant an initial certification.
                    issueCertification(connection, context, outcome, bundle, true, today, student, esignature, false);
                    addRecertification(student, null);
                    break;
                }
                if (key == null) {
                    break;
                }
            }
        }

    }

    /*
     * ===========================================================================
     * E X C E P T I O N   H A N D L I N G
     *
     * ===========================================================================
     */

    /**
     * Add a localized message to the message stack.
     *
     * @param bundle i18n Bundle
     * @param value Message key
     */
    private void addMessage(final ResourceBundle bundle,
            final String value) {
        messages.add(bundle.getString(value));
    }

    /**
     * Log an error and add it to the message stack
     *
     * @param bundle i18n Bundle
     * @param exception Exception
     */
    private void logError(final ResourceBundle bundle, final Throwable exception) {
        AppLogger.getLogger().log(LogLevel.ERROR, exception.getMessage(), exception);
        messages.add(exception.getMessage());
    }

    /*
     * ===========================================================================
     * R E P O R T I N G
     *
     * ===========================================================================
     */

    private void addCertification(final User2 student, final Outcome outcome) {
        certifications.add(Pair.of(student, outcome));
    }

    private void addFailure(final User2 student, final Outcome outcome) {
        failures.add(Pair.of(student, outcome));
    }

    private void addRecertification(final User2 student, final Outcome outcome) {
        recertifications.add(Pair.of(student, outcome));
    }

    private void addCourse(final User2 student, final Course course) {
        List<Course> courses = coursesByStudent.get(student);
        if (courses == null) {
            courses = Lists.newArrayList();
        }
        courses.add(course);
        coursesByStudent.put(student, courses);

    }

    /*
     * ===========================================================================
     * R E S P O N S E
     *
     * ===========================================================================
     */

    @SuppressWarnings({ "checkstyle:CyclomaticComplexity", "checkstyle:HiddenField", "rawtypes", "unchecked" })
    private ResourceProperty buildResultTree(final UserContext context, final ResourceBundle bundle) {

        final String key = RuntimeFlags.token();

        final ImmutableList.Builder root = ImmutableList.builder();

        // Messages
        root.add(new ResourceProperty(decode(1139, -2252), StringUtils.join(messages, decode(1134, -21399))));

        final List lapses = Lists.newArrayList();
        failures.forEach(item -> addFailureRow(lapses, context, item));
        root.add(new ResourceGroup(decode(1135, -3214), decode(1135, -3214),
                ResourceDescriptor.of(lapses)));

        // Certifications
        final List pluses = Lists.newArrayList();
        certifications.forEach(item -> addCertificationRow(pluses, context, item));
        root.add(new ResourceGroup(decode(1126, 29016), decode(1126, 29016),
                ResourceDescriptor.of(pluses)));

        // Recertifications
        final List downgrades = Lists.newArrayList();

            for (final Pair<User2, Outcome> action : recertifications) {
                final List<Course> courses = coursesByStudent.get(action.first);
                final List fields = Lists.newArrayList();

                    if (courses != null) {
                courses.forEach(item -> addCourseDetail(fields, item));
                    }

                downgrades.add(new ResourceGroup(decode(1129, 11931), decode(1129, 11931),
                        ResourceDescriptor.of(
                                new ResourceProperty(decode(1128, -4407),
                                        action.first.getPersonName().format(context.getLocale(), false)),
                                new ResourceProperty(decode(1143, -31038),
                                        action.second == null ? bundle.getString(decode(1138, -13746)) : action.second.name),
                                new ResourceGroup(decode(1124, -32512), decode(1124, -32512), ResourceDescriptor.of(fields))))
                );
                if (key == null) {
                    break;
                }
            }

        root.add(new ResourceGroup(decode(1136, -7677), decode(1136, -7677),
                ResourceDescriptor.of(downgrades)));

        return new ResourceProperty(decode(1132, 26716), ResourceDescriptor.of(root.build()));
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    private static void addCourseDetail(final List fields, final Course course) {
        fields.add(new ResourceProperty(decode(1133, -3760),
                ResourceDescriptor.of(course.getDescription(
                        course.getDefaultLanguage()).toProperties(), new NameValuePair(decode(1122, 12305), course.getCourseId()))));
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    private static void addCertificationRow(final List pluses, final UserContext context,
            final Pair<User2, Outcome> action) {
        pluses.add(new ResourceGroup(decode(1129, 11931), decode(1129, 11931),
                ResourceDescriptor.of(
                        new ResourceProperty(decode(1128, -4407), action.first.getPersonName().format(context.getLocale(), false)),
                        new ResourceProperty(decode(1140, 13916), action.second.name))));
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    private static void addFailureRow(final List lapses, final UserContext context,
            final Pair<User2, Outcome> action) {
        lapses.add(new ResourceGroup(decode(1129, 11931), decode(1129, 11931),
                ResourceDescriptor.of(
                        new ResourceProperty(decode(1128, -4407), action.first.getPersonName().format(context.getLocale(), false)),
                        new ResourceProperty(decode(1140, 13916), action.second.name))));
    }

    /*
     * ===========================================================================
     * M I S C E L L A N E O U S
     *
     * ===========================================================================
     */

    private static boolean hasMultimapKey(final Multimap<String, ScheduleEntry> scheduledEnrollees, final Enrollee event) {
        return scheduledEnrollees.containsKey(event.getUserId());
    }

    @SuppressWarnings("checkstyle:HiddenField")
    private static boolean isLaterOrSame(final ScheduleEntry schedule, final ScheduleEntry listing) {
        return listing.getLevel().getStage() >= schedule.getLevel().getStage();
    }

    @SuppressWarnings("checkstyle:HiddenField")
    private static boolean isCompletedIn(final Set<String> completedIds, final Enrollee event) {
        return event.getSchedule().isPresent() && completedIds.contains(event.getUserId());
    }

    @SuppressWarnings("checkstyle:HiddenField")
    private static void putOutcomeByLevel(final Map<String, StageLevel> itemsByCourse, final Outcome item) {
        if (item.stageTwoCourse == null) return;
        StageLevel previous =
                itemsByCourse.put(item.stageTwoCourse.getCourseId(), StageLevel.of(item.stage));
    }

    private static String learningIdOf(final Map<String, User2> users, final Enrollee event) {
        return users.get(event.getUserId()).getLearningId();
    }

    // Looks up and decodes an entry of the string table.
    private static String decode(final int id, final int salt) {
        int slot = (id ^ 0x461) & 0xffff;
        if (decodedStrings[slot] == null) {
            char[] chars = encodedStrings[slot].toCharArray();
            int shift;
            switch (chars[0] & 0xff) {
                case 0: shift = 53; break;
                case 1: shift = 66; break;
                case 2: shift = 149; break;
                case 3: shift = 121; break;
                case 4: shift = 125; break;
                case 5: shift = 191; break;
                case 6: shift = 75; break;
                case 7: shift = 146; break;
                case 8: shift = 247; break;
                case 9: shift = 88; break;
                case 10: shift = 42; break;
                case 11: shift = 145; break;
                case 12: shift = 114; break;
                case 13: shift = 98; break;
                case 14: shift = 177; break;
                case 15: shift = 245; break;
                case 16: shift = 248; break;
                case 17: shift = 167; break;
                case 18: shift = 239; break;
                case 19: shift = 109; break;
                case 20: shift = 6; break;
                case 21: shift = 8; break;
                case 22: shift = 24; break;
                case 23: shift = 81; break;
                case 24: shift = 240; break;
                case 25: shift = 30; break;
                case 26: shift = 144; break;
                case 27: shift = 244; break;
                case 28: shift = 186; break;
                case 29: shift = 79; break;
                case 30: shift = 226; break;
                case 31: shift = 33; break;
                case 32: shift = 69; break;
                case 33: shift = 192; break;
                case 34: shift = 200; break;
                case 35: shift = 15; break;
                case 36: shift = 161; break;
                case 37: shift = 232; break;
                case 38: shift = 124; break;
                case 39: shift = 211; break;
                case 40: shift = 253; break;
                case 41: shift = 173; break;
                case 42: shift = 52; break;
                case 43: shift = 130; break;
                case 44: shift = 157; break;
                case 45: shift = 45; break;
                case 46: shift = 86; break;
                case 47: shift = 63; break;
                case 48: shift = 123; break;
                case 49: shift = 225; break;
                case 50: shift = 44; break;
                case 51: shift = 156; break;
                case 52: shift = 14; break;
                case 53: shift = 93; break;
                case 54: shift = 84; break;
                case 55: shift = 162; break;
                case 56: shift = 99; break;
                case 57: shift = 21; break;
                case 58: shift = 12; break;
                case 59: shift = 252; break;
                case 60: shift = 208; break;
                case 61: shift = 78; break;
                case 62: shift = 213; break;
                case 63: shift = 90; break;
                case 64: shift = 113; break;
                case 65: shift = 4; break;
                case 66: shift = 101; break;
                case 67: shift = 100; break;
                case 68: shift = 96; break;
                case 69: shift = 112; break;
                case 70: shift = 11; break;
                case 71: shift = 182; break;
                case 72: shift = 27; break;
                case 73: shift = 47; break;
                case 74: shift = 138; break;
                case 75: shift = 168; break;
                case 76: shift = 73; break;
                case 77: shift = 224; break;
                case 78: shift = 203; break;
                case 79: shift = 230; break;
                case 80: shift = 206; break;
                case 81: shift = 0; break;
                case 82: shift = 31; break;
                case 83: shift = 249; break;
                case 84: shift = 54; break;
                case 85: shift = 19; break;
                case 86: shift = 91; break;
                case 87: shift = 2; break;
                case 88: shift = 197; break;
                case 89: shift = 16; break;
                case 90: shift = 127; break;
                case 91: shift = 43; break;
                case 92: shift = 188; break;
                case 93: shift = 57; break;
                case 94: shift = 67; break;
                case 95: shift = 37; break;
                case 96: shift = 193; break;
                case 97: shift = 251; break;
                case 98: shift = 207; break;
                case 99: shift = 116; break;
                case 100: shift = 68; break;
                case 101: shift = 119; break;
                case 102: shift = 221; break;
                case 103: shift = 233; break;
                case 104: shift = 204; break;
                case 105: shift = 194; break;
                case 106: shift = 154; break;
                case 107: shift = 143; break;
                case 108: shift = 241; break;
                case 109: shift = 216; break;
                case 110: shift = 76; break;
                case 111: shift = 71; break;
                case 112: shift = 178; break;
                case 113: shift = 151; break;
                case 114: shift = 190; break;
                case 115: shift = 60; break;
                case 116: shift = 159; break;
                case 117: shift = 250; break;
                case 118: shift = 141; break;
                case 119: shift = 147; break;
                case 120: shift = 104; break;
                case 121: shift = 82; break;
                case 122: shift = 108; break;
                case 123: shift = 65; break;
                case 124: shift = 118; break;
                case 125: shift = 74; break;
                case 126: shift = 26; break;
                case 127: shift = 36; break;
                case 128: shift = 238; break;
                case 129: shift = 17; break;
                case 130: shift = 131; break;
                case 131: shift = 164; break;
                case 132: shift = 222; break;
                case 133: shift = 122; break;
                case 134: shift = 95; break;
                case 135: shift = 117; break;
                case 136: shift = 181; break;
                case 137: shift = 70; break;
                case 138: shift = 201; break;
                case 139: shift = 61; break;
                case 140: shift = 189; break;
                case 141: shift = 132; break;
                case 142: shift = 10; break;
                case 143: shift = 111; break;
                case 144: shift = 62; break;
                case 145: shift = 150; break;
                case 146: shift = 38; break;
                case 147: shift = 180; break;
                case 148: shift = 139; break;
                case 149: shift = 215; break;
                case 150: shift = 214; break;
                case 151: shift = 183; break;
                case 152: shift = 25; break;
                case 153: shift = 172; break;
                case 154: shift = 174; break;
                case 155: shift = 155; break;
                case 156: shift = 231; break;
                case 157: shift = 171; break;
                case 158: shift = 87; break;
                case 159: shift = 209; break;
                case 160: shift = 77; break;
                case 161: shift = 176; break;
                case 162: shift = 166; break;
                case 163: shift = 29; break;
                case 164: shift = 39; break;
                case 165: shift = 184; break;
                case 166: shift = 212; break;
                case 167: shift = 64; break;
                case 168: shift = 235; break;
                case 169: shift = 51; break;
                case 170: shift = 255; break;
                case 171: shift = 7; break;
                case 172: shift = 59; break;
                case 173: shift = 254; break;
                case 174: shift = 210; break;
                case 175: shift = 140; break;
                case 176: shift = 158; break;
                case 177: shift = 169; break;
                case 178: shift = 3; break;
                case 179: shift = 163; break;
                case 180: shift = 48; break;
                case 181: shift = 137; break;
                case 182: shift = 22; break;
                case 183: shift = 97; break;
                case 184: shift = 185; break;
                case 185: shift = 85; break;
                case 186: shift = 134; break;
                case 187: shift = 219; break;
                case 188: shift = 107; break;
                case 189: shift = 41; break;
                case 190: shift = 126; break;
                case 191: shift = 218; break;
                case 192: shift = 23; break;
                case 193: shift = 142; break;
                case 194: shift = 128; break;
                case 195: shift = 136; break;
                case 196: shift = 160; break;
                case 197: shift = 242; break;
                case 198: shift = 89; break;
                case 199: shift = 49; break;
                case 200: shift = 229; break;
                case 201: shift = 5; break;
                case 202: shift = 175; break;
                case 203: shift = 103; break;
                case 204: shift = 129; break;
                case 205: shift = 58; break;
                case 206: shift = 202; break;
                case 207: shift = 105; break;
                case 208: shift = 32; break;
                case 209: shift = 1; break;
                case 210: shift = 40; break;
                case 211: shift = 148; break;
                case 212: shift = 35; break;
                case 213: shift = 217; break;
                case 214: shift = 102; break;
                case 215: shift = 13; break;
                case 216: shift = 205; break;
                case 217: shift = 18; break;
                case 218: shift = 152; break;
                case 219: shift = 46; break;
                case 220: shift = 92; break;
                case 221: shift = 133; break;
                case 222: shift = 72; break;
                case 223: shift = 198; break;
                case 224: shift = 80; break;
                case 225: shift = 110; break;
                case 226: shift = 199; break;
                case 227: shift = 170; break;
                case 228: shift = 223; break;
                case 229: shift = 187; break;
                case 230: shift = 220; break;
                case 231: shift = 195; break;
                case 232: shift = 227; break;
                case 233: shift = 153; break;
                case 234: shift = 56; break;
                case 235: shift = 234; break;
                case 236: shift = 50; break;
                case 237: shift = 120; break;
                case 238: shift = 237; break;
                case 239: shift = 115; break;
                case 240: shift = 179; break;
                case 241: shift = 228; break;
                case 242: shift = 28; break;
                case 243: shift = 106; break;
                case 244: shift = 236; break;
                case 245: shift = 135; break;
                case 246: shift = 165; break;
                case 247: shift = 9; break;
                case 248: shift = 243; break;
                case 249: shift = 196; break;
                case 250: shift = 34; break;
                case 251: shift = 55; break;
                case 252: shift = 246; break;
                case 253: shift = 94; break;
                case 254: shift = 20; break;
                default: shift = 83; break;
            }
            int base = shift;
            int evenKey = (salt & 0xff) - base;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((salt & 0xffff) >>> 8) - base;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int position = 0; position < chars.length; position++) {
                int parity = position % 2;
                int index = position;
                char current = chars[index];
                if (parity == 0) {
                    chars[index] = (char) (current ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
                } else {
                    chars[index] = (char) (current ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
                }
            }
            decodedStrings[slot] = new String(chars).intern();
        }
        return decodedStrings[slot];
    }

}
