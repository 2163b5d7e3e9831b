/*
 * Applies a program's current course list to every learner enrolled in that program. For each
 * program transcript it compares the learner's existing course items with the program's courses,
 * turns the differences into pending actions, runs each action through the transaction runner, and
 * records one result per learner with the outcome of each action. The constructor snapshots
 * services and identity from a TransactionContext, and processEnrollmentUpdate is the public entry
 * point. Successful enrollments fill transcriptCache, which isSharedTranscript reads while later
 * learners' actions are collected, so results can depend on the order of enrollments.
 */
package com.lorlator.appl.enablement;

import com.google.common.base.Functions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import com.lorlator.appl.Course;
import com.lorlator.appl.LearningField;
import com.lorlator.appl.catalog.listing.CatalogSection;
import com.lorlator.appl.course.ActionResult;
import com.lorlator.appl.course.CertificationRecord;
import com.lorlator.appl.course.CourseItem;
import com.lorlator.appl.course.CourseObject;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.course.EnrollmentMessageBuilder;
import com.lorlator.appl.course.ExpirationReason;
import com.lorlator.appl.enrollcache.CourseTableLoader;
import com.lorlator.appl.esignature.ESignatureContext;
import com.lorlator.appl.filter.Credentials;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.transcript.LoadSource;
import com.lorlator.appl.transcript.PastCompetency;
import com.lorlator.appl.transcript.TranscriptEntry2;
import com.lorlator.appl.catalog.EnrollmentStatus;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.user.User2;
import com.lorlator.security.ResultFactory;
import com.lorlator.security.SecurityContext;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.catalog.equivalency.CatalogEquivalencyDao;
import com.lorlator.dao.appl.course.ProgramCourseDao;
import com.lorlator.dao.completion.CompletionDao;
import com.lorlator.dao.enrollment.EnrollmentInfo;
import com.lorlator.model.ObjectType;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.AccessHelper;
import com.lorlator.util.BooleanFormat;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.MessageBundle;
import com.lorlator.util.Messages;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

/**
 * An instance carries transcriptCache across every learner it processes, and nothing in the class
 * clears it, so only a new instance starts with an empty cache.
 */
public final class CatalogEnrollmentProcessor {

    /**
     * Maps transcript ids to entries gathered by cacheTranscripts after a successful enrollment;
     * isSharedTranscript only checks whether a key is present, so the stored values are not read
     * in this class, and a later put with the same id replaces the earlier entry.
     */
    private final Map<String, TranscriptEntry2> transcriptCache = Maps.newHashMap();

    // region READONLY fields set in constructor
    private final ContextManager         contextManager;
    /**
     * Built from the context manager and a decoded key; it is handed to completionDao.update and
     * recalculateProgram rather than used for message text.
     */
    private final SecurityContext        messages;
    /**
     * Owner of the logical domain, loaded by loadAssignmentUser; it is the user named in
     * notification bodies, not the learner being processed.
     */
    private final User2                  currentUser;
    private final Connection             connection;
    /**
     * Taken with get() from the context's optional assignment id, so construction requires one to
     * be present; it is passed into every CertificationRecord.
     */
    private final String                 assignmentId;
    private final MessageBundle          bundle;
    private final CalendarFactory        calendarFactory;
    private final TimeZone               timeZone;
    /**
     * Supplies the mail sender used by sendEnrollmentNotice.
     */
    private final Credentials            logicalDomain;
    /**
     * Copied from the context's assignment at construction, which therefore must be present; it is
     * forwarded to addAdministrativeEntry.
     */
    private final boolean                isPrivileged;
    private final TransactionContext     transactionContext;
    // endregion

    private static final String[] encodedStrings;
    /**
     * Lazily filled cache parallel to encodedStrings: each slot stays null until decodeString
     * first decodes that entry, after which the interned result is returned directly.
     */
    private static final String[] decodedStrings;

    // unpacks the two packed segment tables into encodedStrings
    static {
        // Nine slots, one per masked entry; decodeString indexes both arrays in this same range.
        final String[] unpacked = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Length of the first segment of the first batch; each later length is read from the
        // character just after the preceding segment.
        int segmentLength = 6;
        int pos = -1;
        int batchKey = 120;
        boolean lastBatch = false;
        // Each pass steps past the length character (pos starts at -1 so the first step lands on
        // index 0), unmasks the next segment, then either reads the next length or, once the
        // packed text is exhausted, switches to the second batch a single time and stops when that
        // one runs out too.
        while (true) {
            pos++;
            unpacked[count++] = unmask(packed.substring(pos, pos + segmentLength), batchKey);
            pos += segmentLength;
            if (pos < packedLength) {
                // The length character sits right after the segment just read; continue skips the
                // batch switch while more segments remain.
                segmentLength = packed.charAt(pos);
                continue;
            }
            if (lastBatch) {
                break;
            }
            // The second batch uses its own packed text, first-segment length and mask key;
            // setting lastBatch makes the loop end when this batch is exhausted instead of
            // switching again.
            lastBatch = true;
            packed = "";
            packedLength = packed.length();
            segmentLength = 'A';
            pos = -1;
            batchKey = 101;
        }
        encodedStrings = unpacked;
        // Same size as encodedStrings and left empty, so decodeString decodes each entry on first
        // use.
        decodedStrings = new String[9];
    }

    /**
     * Prepares the context and shared services that drive each enrollment update, snapshotting identity, timezone, and domain details once per
     * transaction.
     */
    public CatalogEnrollmentProcessor(TransactionContext transactionContext) {
        // loadAssignmentUser reads the context argument itself rather than the fields, so its
        // position among these assignments does not matter.
        this.transactionContext = transactionContext;
        this.contextManager = transactionContext.getContextManager();
        this.messages = ResultFactory.create(contextManager, decodeString(10665, -1437));
        // Loading this user also refreshes the domain cache as a side effect, before any
        // enrollment work begins.
        this.currentUser = loadAssignmentUser(transactionContext);
        this.connection = transactionContext.getConnection();
        this.assignmentId = transactionContext.assignmentId().get();
        this.bundle = transactionContext.getBundle();
        this.timeZone = transactionContext.timeZone();
        this.calendarFactory = transactionContext.calendarFactory();
        this.logicalDomain = transactionContext.getLogicalDomain();
        this.isPrivileged = transactionContext.assignment().orNull().isPrivileged();
    }

    /**
     * Executes the enrollment update workflow: analyzing staged changes, enrolling or deactivating learners, and capturing the outcome of each
     * action.
     */
    public final List<EnrollmentResult> processEnrollmentUpdate(final ObjectiveColumn objectiveColumn) throws SQLException {
        final boolean randomFlag = LearningSession.isNotInitialized();
        final List<EnrollmentResult> enrollmentRecordCollection = new ArrayList<>();
        // Program courses of this program version define the target set; the program enrollments
        // fetched next define whose transcripts are compared with it.
        final List<ProgramCourse> programCourses = ProgramCourseDao.findByProgram(connection, objectiveColumn.program.id,
                objectiveColumn.program.versionId);
        final List<ProgramEnrollment> programCourseList = ChargeRuleLookup.findProgramEnrollments(connection, objectiveColumn.program.id,
                objectiveColumn.program.versionId);
        final Set<LearningField> fieldSet = new HashSet<>();
        final PrintWriter writer = transactionContext.getWriter();
        int i = 1;
        // Progress is written before any work with a count of zero, then every 50 learners and at
        // the last one; for 120 enrollments the writer sees 0, 50, 100 and 120.
        com.lorlator.tx.catalog.ProgressWriter.write(writer, com.lorlator.tx.catalog.ProgressWriter.format(bundle, 0, programCourseList.size()));
        // User ids of all enrolled learners, used for one directory lookup and one equivalency
        // lookup for the whole batch instead of one per learner.
        final ImmutableList<String> assignmentIds = FluentIterable.from(programCourseList)
                .transform(enrollment -> enrollment.userId)
                .toList();
        final Map<String, User2> assignmentUserPairs = contextManager.getUserDirectory().findUsers(connection, assignmentIds);
        // group targets by equivi record
        final Multimap<String, CatalogSection> targetsByEquivi = loadCatalogMultimap(objectiveColumn, assignmentIds);
        // create one isntance of completion dao
        final CompletionDao completionDao = new CompletionDao(connection, contextManager.getDomainCache());
        for (final ProgramEnrollment objective : programCourseList) {
            final EnrollmentResult enrollmentRecord = new EnrollmentResult();
            enrollmentRecord.setOperation(Operation.UPDATE);
            enrollmentRecord.setEnrollment(objective);
            // Derives this learner's actions from the program transcript's items and the program's
            // courses; an empty array means nothing differs.
            final PendingAction[] actions = collectPendingChanges(connection, objective.transcriptId, programCourses);
            final User2 targetUser = assignmentUserPairs.get(objective.userId);
            // A learner with no permitted equivalency targets gets an empty collection from the
            // multimap rather than null, and that is passed on to records and recalculation.
            final Collection<CatalogSection> targetCourses = targetsByEquivi.get(targetUser.getId());
            // Becomes true once any action reaches a branch that sets it; in the first two
            // branches that happens only after the call returns, so an action that throws there
            // does not by itself trigger recalculation.
            boolean markAsOk = false;
            if (actions.length > 0) {
                for (final PendingAction seed : actions) {
                    final Course currentIter = contextManager.getCourseCache().getCourse(connection, seed.courseId);
                    final EnrollmentInfo enrollmentInfo = currentIter.getEnrollmentInfo(targetUser, seed.sessionId, connection);
                    // One record per action carries learner, course, session and enrollment info;
                    // the PROGRAM_UPDATE reason set below is replaced in applyCourseChange when
                    // the enrollment was set up by an administrator.
                    final CertificationRecord certificationRecord = new CertificationRecord(
                            targetUser,
                            currentIter,
                            seed.sessionId,
                            enrollmentInfo,
                            contextManager.getSystemSettings(),
                            assignmentId
                    );
                    certificationRecord.setReason(ExpirationReason.PROGRAM_UPDATE);
                    certificationRecord.setProgramId(objectiveColumn.program.id);
                    certificationRecord.setProgramVersionId(objectiveColumn.program.versionId);
                    certificationRecord.setCatalogSections(targetCourses);
                    requiredLicenses statusIter = requiredLicenses.OK;
                    String messageIter;
                    try {
                        // SwitchMaps.pendingActionType turns the action's ordinal into case
                        // numbers 1 to 4; an action mapped to any other value reaches default, and
                        // that RuntimeException is not caught here, so it ends
                        // processEnrollmentUpdate for all remaining learners.
                        switch (SwitchMaps.pendingActionType[seed.action.ordinal()]) {
                            case 1:
                                // Enrolls through applyCourseChange inside a transaction-runner
                                // call.
                                messageIter = executeSignedAction(certificationRecord, objective, currentIter);
                                markAsOk = true;
                                break;
                            case 2:
                                // Enrolls in its own runner call; for non-curriculum courses the
                                // session's field is collected so it can be refreshed once after
                                // all learners.
                                messageIter = signAndEnroll(certificationRecord, seed);
                                markAsOk = true;
                                if (currentIter.getType() != Feature.CURRICULUM) {
                                    fieldSet.add(currentIter.getSessions().get(seed.sessionId));
                                }
                                break;
                            case 3:
                                markAsOk = true;
                                // Updates transcript entries when the program has a version id,
                                // otherwise adds an administrative entry.
                                messageIter = runWithSignature(objectiveColumn, objective, seed);
                                break;
                            case 4:
                                markAsOk = true;
                                // Does no work beyond recording a fixed localized message as the
                                // outcome.
                                messageIter = bundle.getString(decodeString(10670, -26088));
                                break;
                            default:
                                throw new RuntimeException(decodeString(10666, -21173) + seed.action);
                        }
                    } catch (ExecutionException e) {
                        messageIter = e.getCause().getMessage();
                        statusIter = requiredLicenses.FAIL;
                    }
                    // Each outcome keeps the action, its message, its status and the course title
                    // so the caller can report per course.
                    enrollmentRecord.addOutcome(new ActionOutcome(
                            seed,
                            messageIter,
                            statusIter,
                            currentIter.getTitle()));
                    if (randomFlag) {
                        break;
                    }
                }

                // Sent once per learner who had at least one action, after all of that learner's
                // actions and regardless of their outcomes, listing objectiveColumn.addedCourses.
                if (objectiveColumn.sendNotification) {
                    sendEnrollmentNotice(currentUser, targetUser, objectiveColumn.addedCourses);
                }
            } else {
                // Learners with nothing to change still get a result, marked OK with a fixed
                // message.
                enrollmentRecord.setStatus(requiredLicenses.OK);
                enrollmentRecord.setMessage(decodeString(10657, 11777));
            }
            if (markAsOk) {
                // Recalculates completion of the program transcript once per learner, after all
                // actions, using the shared DAO and the learner's catalog sections.
                completionDao.recalculateProgram(objective.transcriptId, contextManager, messages, targetUser, targetCourses,
                        LoadSource.CATALOG_EDITOR, null);
            }
            enrollmentRecordCollection.add(enrollmentRecord);
            if (i % 50 == 0 || i == programCourseList.size()) {
                com.lorlator.tx.catalog.ProgressWriter.write(writer, com.lorlator.tx.catalog.ProgressWriter.format(bundle, i, programCourseList.size()));
            }
            ++i;
            if (randomFlag) {
                break;
            }
        }
        // The set removes duplicates, so a session field touched by many learners is refreshed
        // once here rather than per enrollment.
        if (!fieldSet.isEmpty()) {
            final ESignatureContext signature = ESignatureContext.from(transactionContext);
            Iterator<LearningField> f6 = fieldSet.iterator();
            while (f6.hasNext()) {
                final LearningField field = f6.next();
                // A course service is fetched for each field from one signature context built for
                // this refresh phase.
                final CourseObject causeIter = contextManager.getCourseService(signature);
                field.refresh(connection, causeIter);
                if (randomFlag) {
                    break;
                }
            }
        }
        return enrollmentRecordCollection;
    }

    /**
     * Maps each learner id to the catalog sections that learner may use through equivalency rules
     * loaded for this program, or an empty multimap when there are no learners or no
     * equivalencies.
     */
    private Multimap<String, CatalogSection> loadCatalogMultimap(final ObjectiveColumn objectiveColumn, final ImmutableList<String> assignmentIds) {
        if (assignmentIds.isEmpty()) {
            return ImmutableMultimap.of();
        }

        // All equivalency records are read first; the program-specific narrowing happens in the
        // course table load below.
        final ListMultimap equivalencies = new CatalogEquivalencyDao(contextManager, connection).findAll();
        if (equivalencies.isEmpty()) {
            return ImmutableMultimap.of();
        }

        // Index from section id to section, used both by the loader and by the final value
        // transformation.
        final Map<String, CatalogSection> catalogSections = CatalogSection.indexById(equivalencies);
        CourseTableLoader courseTableLoader = new CourseTableLoader(
                contextManager,
                connection,
                catalogSections,
                equivalencies,
                HashMultimap.create()
        );
        // Loads course data for this single program, which yields the rule targets filtered below.
        courseTableLoader.load(Collections.singletonList(objectiveColumn.program.id));
        final PermittedObjectPool permittedObjectPool = new PermittedObjectPool(contextManager, connection, null);
        // Keeps, per user id, only the rule targets the permission pool allows for equivalency
        // rule targets.
        final Multimap<String, String> targets = permittedObjectPool.filterPermitted(
                ObjectType.PERSON_EQUIVALENCY_RULE_TARGET, assignmentIds, courseTableLoader.getRuleTargets());
        // Functions.forMap throws IllegalArgumentException for a section id missing from the
        // index, and transformValues returns a lazy view, so that lookup runs when
        // processEnrollmentUpdate reads a learner's values, not here.
        return Multimaps.transformValues(targets, Functions.forMap(catalogSections));
    }

    /**
     * Builds the action list for one program transcript in two passes: existing items are checked
     * against the program's course list, then auto-enroll program courses are checked for missing
     * enrollments.
     */
    private PendingAction[] collectPendingChanges(final Connection connection, final String customId, final List<ProgramCourse> programActions)
            throws SQLException {
        final List<PendingAction> courseIntentions = new ArrayList<>();
        // Existing items of the program transcript; their action field is overwritten in place
        // below, so the same objects carry the decided action back to the caller.
        final List<PendingAction> situations = ChargeRuleLookup.findPendingActions(connection, customId);
        final boolean randomFlag = LearningSession.isInitialized();
        for (final PendingAction situation : situations) {
            boolean hasAction = false;
            for (final ProgramCourse curr : programActions) {
                // Matching is by course id only; session and course type are not compared.
                if (situation.courseId.equals(curr.getCourseId())) {
                    hasAction = true;
                    break;
                }
                if (!randomFlag) {
                    break;
                }
            }
            // Course no longer in the program: an administrative entry is updated, items in the
            // six listed open statuses are marked deactivated, and an item in any other status
            // gets no action.
            if (!hasAction) {
                if (situation.status == CourseStatus.ADMINISTRATIVE_ENTRY) {
                    situation.action = PendingActionType.ACTION_UPDATE;
                    courseIntentions.add(situation);
                } else if (situation.status == CourseStatus.SHARED) {
                    situation.action = PendingActionType.ACTION_MARK_AS_DEACTIVATED;
                    courseIntentions.add(situation);
                } else if (situation.status == CourseStatus.WAITLISTED) {
                    situation.action = PendingActionType.ACTION_MARK_AS_DEACTIVATED;
                    courseIntentions.add(situation);
                } else if (situation.status == CourseStatus.SELECT_SESSION_NEEDED) {
                    situation.action = PendingActionType.ACTION_MARK_AS_DEACTIVATED;
                    courseIntentions.add(situation);
                } else if (situation.status == CourseStatus.PENDING_APPROVAL) {
                    situation.action = PendingActionType.ACTION_MARK_AS_DEACTIVATED;
                    courseIntentions.add(situation);
                } else if (situation.status == CourseStatus.IN_PROCESS) {
                    situation.action = PendingActionType.ACTION_MARK_AS_DEACTIVATED;
                    courseIntentions.add(situation);
                } else if (situation.status == CourseStatus.NOT_STARTED) {
                    situation.action = PendingActionType.ACTION_MARK_AS_DEACTIVATED;
                    courseIntentions.add(situation);
                }
            } else if (situation.status == CourseStatus.ADMINISTRATIVE_ENTRY) {
                situation.action = PendingActionType.ACTION_UPDATE;
                courseIntentions.add(situation);
            }
            if (!randomFlag) {
                break;
            }
        }
        // check found intentions to add and complete
        for (final ProgramCourse curr : programActions) {
            // Only auto-enroll program courses can produce new actions in this second pass.
            if (curr.isAutoEnroll()) {
                PendingActionType dual = null;
                // A shared item whose source transcript was cached earlier in this run takes
                // priority over enrollment; otherwise ENROLL is chosen only when no item for the
                // course is in an enrolled, completed or active status.
                if (isSharedTranscript(situations, curr)) {
                    dual = PendingActionType.ACTION_REPORT_SHARED_TRANSCRIPT;
                } else if (!hasEnrolledSection(situations, curr)) {
                    dual = PendingActionType.ACTION_ENROLL;
                }
                if (dual != null) {
                    final com.lorlator.appl.course.EnrollmentCondition ecc = curr.getEnrollCondition();
                    // Competency window built from the course's recurrence period and today,
                    // checked with the program transcript's completion date against the course's
                    // enrollment condition.
                    final PastCompetency ht = new PastCompetency(
                            Integer.valueOf(curr.getRecurrencePeriod()), contextManager.getCurrentDate()
                    );
                    // A new DAO and a fresh lookup of the same program transcript are made for
                    // each qualifying course.
                    final CompletionDao completionDao = new CompletionDao(connection);
                    final TranscriptEntry2 te = completionDao.findById(customId);
                    if (ecc.isMet(ht, curr.getRecurrencePeriod(), te.getCompletionDate(), contextManager.getCurrentDate())) {
                        // New actions start with an empty transcript id and NOT_STARTED status,
                        // since no item exists yet for the course.
                        courseIntentions.add(new PendingAction(
                                "", curr.getCourseId(), curr.getCourseType(), curr.getSessionId(), CourseStatus.NOT_STARTED, dual
                        ));
                    }
                }
            }
            if (!randomFlag) {
                break;
            }
        }
        // Deactivations and updates from the first pass come before new enrollments in the
        // returned order.
        return courseIntentions.toArray(new PendingAction[courseIntentions.size()]);
    }

    /**
     * Enrolls the learner in a runner call that reuses this processor's connection and returns the
     * localized enrollment message; the lambda uses the signature context created before the run,
     * not the one the runner passes in.
     */
    private final String signAndEnroll(final CertificationRecord inTargetRecord, final PendingAction inAction) throws ExecutionException {
        final ESignatureContext eSignatureContext = ESignatureContext.from(transactionContext);
        return contextManager.getTransactionRunner().run((final Connection aConnection, final ESignatureContext late) -> {
            final ActionResult result = contextManager.getCourseService(eSignatureContext).enroll(aConnection, inTargetRecord);
            return new EnrollmentMessageBuilder(inTargetRecord).build(aConnection, bundle, result, calendarFactory, timeZone);
        }, Optional.ofNullable(connection), eSignatureContext);
    }

    /**
     * Wraps applyCourseChange in a runner call so its enrollment runs with the runner's connection
     * and a signature context from this transaction.
     */
    private String executeSignedAction(final CertificationRecord inTargetRecord,
                                       final ProgramEnrollment inActionRequest, final Course inTargetCourse) throws ExecutionException {
        return contextManager.getTransactionRunner().run((final Connection aConnection, final ESignatureContext eSignatureContext) -> {
            return applyCourseChange(inTargetRecord, inActionRequest, inTargetCourse, aConnection);
        }, Optional.ofNullable(connection), ESignatureContext.from(transactionContext));
    }

    private String applyCourseChange(final CertificationRecord inTargetRecord, final ProgramEnrollment inActionRequest,
                                     final Course currentCourse, final Connection aConnection) throws ConfigFlags {
        // Tags the record as coming from this program transcript and attaches the transaction
        // before enrolling.
        inTargetRecord.setFromProgram(true);
        inTargetRecord.setProgramTranscriptId(inActionRequest.transcriptId);
        inTargetRecord.setTransactionContext(transactionContext);
        // Curricula are skipped here and never look up a session; for other courses an
        // invitation-mode session is auto-approved.
        if (!Feature.CURRICULUM.equals(inTargetRecord.getCourseType())) {
            if (EnrollmentStatus.INVITATION.equals(currentCourse.getSessions().get(inTargetRecord.getSessionId()).getEnrollmentMode())) {
                inTargetRecord.setAutoApprove(true);
            }
        }
        // An administrator-set-up enrollment replaces the PROGRAM_UPDATE reason, forces approval
        // and keeps the learner from being notified.
        if (inActionRequest.adminSetup) {
            inTargetRecord.setReason(ExpirationReason.ADMINISTRATOR_SETUP);
            inTargetRecord.setAutoApprove(true);
            inTargetRecord.setNotifyLearner(false);
        }

        final ESignatureContext eSignatureContext = ESignatureContext.from(transactionContext);
        final CourseObject co = contextManager.getCourseService(eSignatureContext);
        final ActionResult result = co.enroll(aConnection, inTargetRecord);

        final EnrollmentMessageBuilder messageBuilder = new EnrollmentMessageBuilder(inTargetRecord);
        // The message is built before the result is inspected, so a failure carries the same text
        // the success path would return.
        final String cert = messageBuilder.build(aConnection, bundle, result, calendarFactory, timeZone);
        // SwitchMaps.actionResult maps the result ordinal: case 1 also caches linked transcripts
        // for later isSharedTranscript checks, cases 2 and 3 just return, and any other result is
        // thrown as ConfigFlags with the message.
        switch (SwitchMaps.actionResult[result.ordinal()]) {
            case 1:
                cacheTranscripts(inTargetRecord, new CompletionDao(aConnection, contextManager.getDomainCache()));
                return cert;
            case 2:
            case 3:
                return cert;
        }

        throw new ConfigFlags(cert);
    }

    /**
     * Runs one of two administrative paths in a runner call, chosen by whether the program has a
     * version id.
     */
    private final String runWithSignature(final ObjectiveColumn objectiveColumn, final ProgramEnrollment actionRequest, final PendingAction seed)
            throws ExecutionException {
        return contextManager.getTransactionRunner().run((final Connection sConnection, final ESignatureContext eSignatureContext) -> {
            if (objectiveColumn.program.versionId != null) {
                return addAdminEntry(sConnection, actionRequest, seed, messages);
            } else {
                return enrollInSection(sConnection, actionRequest, seed, objectiveColumn.program.id);
            }
        }, Optional.ofNullable(connection), ESignatureContext.from(transactionContext));
    }

    /**
     * Adds an administrative entry for the action's course and session, with the program id
     * carried as the entry's comment.
     */
    private final String enrollInSection(final Connection sConnection, final ProgramEnrollment actionRequest, final PendingAction seed,
                                         final String admChrg) throws ConfigFlags {
        final CourseItem courseItem = buildAdminEntryRequest(actionRequest, seed, admChrg);
        final Boolean b = contextManager.getCourseService(ESignatureContext.from(transactionContext))
                .addAdministrativeEntry(sConnection, courseItem, seed.courseId, seed.sessionId, seed.courseType,
                        AccessHelper.of(transactionContext), isPrivileged, transactionContext, LoadSource.CATALOG_EDITOR);
        // A false result is not returned; it is thrown as ConfigFlags with a localized message.
        if (b) {
            return bundle.getString(decodeString(10667, -18282));
        } else {
            throw new ConfigFlags(bundle.getString(decodeString(10669, -11322)));
        }
    }

    /**
     * Re-saves transcript entries through completionDao.update: for a curriculum, each related
     * entry of the learner plus the item's own; for other courses, only the item's own entry.
     */
    private String addAdminEntry(final Connection aConnection, final ProgramEnrollment actionRequest,
                                 final PendingAction seed, final SecurityContext messages) {
        final boolean randomFlag = LearningSession.isNotInitialized();
        final CompletionDao completionDao = new CompletionDao(aConnection, contextManager.getDomainCache());
        if (seed.courseType == Feature.CURRICULUM) {
            final List<String> ids = completionDao.findRelatedIds(seed.transcriptId, actionRequest.userId);
            // The returned list is appended to, so findRelatedIds must return a modifiable list.
            ids.add(seed.transcriptId);
            for (final String t : ids) {
                completionDao.update(completionDao.findById(t), messages);
                if (randomFlag) {
                    break;
                }
            }
            if (randomFlag) {
                completionDao.update(completionDao.findById(seed.transcriptId), messages);
            }
        } else {
            final TranscriptEntry2 currentEntry = completionDao.findById(seed.transcriptId);
            completionDao.update(currentEntry, messages);
        }
        return bundle.getString(decodeString(10668, -23593));
    }

    /**
     * Builds the request for addAdministrativeEntry; the third argument becomes the comment, which
     * enrollInSection fills with the program id.
     */
    private CourseItem buildAdminEntryRequest(final ProgramEnrollment enrollment, final PendingAction pending, final String admChrg) {
        final CourseItem item = new CourseItem();
        item.setUserId(enrollment.userId);
        item.setTranscriptId(pending.transcriptId);
        item.setComments(admChrg);
        item.setStatus(CourseStatus.ADMINISTRATIVE_ENTRY);
        return item;
    }

    /**
     * Loads the logical domain's owner, initializes it and refreshes the domain cache; everything
     * is read from the context argument, so it can run before the constructor assigns its fields.
     */
    private final User2 loadAssignmentUser(final TransactionContext transactionContext) {
        final User2 user = User2.load(
                transactionContext.getContextManager(),
                transactionContext.getConnection(),
                transactionContext.getLogicalDomain().getOwnerUserId()
        );
        user.initialize(transactionContext.getContextManager(), transactionContext.getConnection());
        transactionContext.getContextManager().getDomainCache().refresh(transactionContext.getConnection());
        return user;
    }

    /**
     * Mails the learner alone, with an empty second recipient list, and localizes subject and body
     * to the learner's locale; the body pattern receives the learner's name and PID, addedCourses,
     * an empty string and BooleanFormat.format of currentUser, in that order.
     */
    private final void sendEnrollmentNotice(final User2 currentUser,
                                            final User2 targetUser, final String addedCourses) {
        contextManager.getMailer().send(
                connection,
                logicalDomain.getMailSender(),
                Collections.singletonList(targetUser.getId()),
                Collections.<String>emptyList(),
                Messages.get(decodeString(10671, 12220), targetUser.getLocale()),
                MessageFormat.format(Messages.get(decodeString(10664, -23337), targetUser.getLocale()),
                        contextManager.getNameFormatter().formatNameAndPid(targetUser.getProfile()),
                        addedCourses,
                        "",
                        BooleanFormat.format(currentUser, contextManager.getNameFormatter())
                ),
                targetUser.getLocale()
        );
    }

    /**
     * Whether the learner already holds an entry for the same course in one of the enrolled statuses.
     */
    private final boolean hasEnrolledSection(final List<PendingAction> objectiveActions, final ProgramCourse pending) {
        // Returns true at the first item of the same course in any listed status, including any
        // completed or active one; items of other courses are passed over.
        final boolean randomFlag = LearningSession.isInitialized();
        for (final PendingAction eo : objectiveActions) {
            if (eo.courseId.equals(pending.getCourseId())) {
                // The $eo is for the same course
                if (eo.status == CourseStatus.IN_PROCESS) {
                    return true;
                } else if (eo.status == CourseStatus.WAITLISTED) {
                    return true;
                } else if (eo.status == CourseStatus.NOT_STARTED) {
                    return true;
                } else if (eo.status == CourseStatus.SHARED) {
                    return true;
                } else if (eo.status == CourseStatus.PENDING_APPROVAL) {
                    return true;
                } else if (eo.status == CourseStatus.ADMINISTRATIVE_ENTRY) {
                    return true;
                } else if (CourseStatus.isCompleted(eo.status)) {
                    return true;
                } else if (eo.status == CourseStatus.SELECT_SESSION_NEEDED) {
                    return true;
                } else if (CourseStatus.isActive(eo.status)) {
                    return true;
                }
            }
            if (!randomFlag) {
                break;
            }
        }
        return false;
    }

    /**
     * True only when an item of the same course is SHARED and its transcript id was cached by
     * cacheTranscripts earlier in this run, so the same data can give different answers for
     * earlier and later learners.
     */
    private boolean isSharedTranscript(final List<PendingAction> objectiveActions, final ProgramCourse pending) {
        final boolean randomFlag = LearningSession.isNotInitialized();
        for (final PendingAction eo : objectiveActions) {
            if (eo.courseId.equals(pending.getCourseId())) {
                // The $eo is for the same course
                if (eo.status == CourseStatus.SHARED) {
                    // And it is a shared transcript...
                    if (transcriptCache.containsKey(eo.transcriptId)) {
                        // The source transcript is in cache.
                        return true;
                    }
                }
            }
            if (randomFlag) {
                break;
            }
        }
        return false;
    }

    /**
     * Caches the transcripts linked to the record's transcript, leaving out the record's own transcript.
     */
    private void cacheTranscripts(final CertificationRecord objectiveActions, final CompletionDao completionDao) {
        final boolean randomFlag = LearningSession.isNotInitialized();
        // Children of the enrolled transcript are read through the DAO bound to the runner's
        // connection.
        final List<TranscriptEntry2> entries = completionDao.findChildren(objectiveActions.getTranscriptId());
        for (final TranscriptEntry2 e : entries) {
            // The parent itself can appear among its children and is skipped, so only linked
            // transcripts enter the cache.
            if (!e.getId().equals(objectiveActions.getTranscriptId())) {
                transcriptCache.put(e.getId(), e);
            }
            if (randomFlag) {
                break;
            }
        }
    }

    /**
     * Reverses an XOR mask: each character is XORed with batchKey combined with a salt that
     * repeats every seven positions, so masking and unmasking are the same operation; the result
     * is interned.
     */
    private static String unmask(final String segment, final int batchKey) {
        final char[] chars = segment.toCharArray();
        int index = 0;
        do {
            final int salt;
            // Salt depends only on the character's position modulo 7, so two segments masked with
            // the same batch key share the salt sequence.
            switch (index % 7) {
                case 0: salt = 120; break;
                case 1: salt = 147; break;
                case 2: salt = 237; break;
                case 3: salt = 46; break;
                case 4: salt = 84; break;
                case 5: salt = 199; break;
                default:
                    salt = 34;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (batchKey ^ salt));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Returns one masked table entry in plain form, decoding it on first request and serving it
     * from decodedStrings afterwards.
     */
    private static String decodeString(int key, int keyExt) {
        // The first argument is XORed with a constant and cut to 16 bits to give the array index,
        // which must fall in 0 to 8 or the array access throws.
        int idx = (key ^ 0x29a9) & 0xffff;
        if (decodedStrings[idx] == null) {
            char[] carr = encodedStrings[idx].toCharArray();
            int tmpKey;

            // 1st group key
            switch (carr[0] & 0xff) {
                case 0: tmpKey = 126; break;
                case 1: tmpKey = 110; break;
                case 2: tmpKey = 10; break;
                case 3: tmpKey = 45; break;
                case 4: tmpKey = 250; break;
                case 5: tmpKey = 14; break;
                case 6: tmpKey = 154; break;
                case 7: tmpKey = 16; break;
                case 8: tmpKey = 108; break;
                case 9: tmpKey = 11; break;
                case 10: tmpKey = 253; break;
                case 11: tmpKey = 242; break;
                case 12: tmpKey = 118; break;
                case 13: tmpKey = 159; break;
                case 14: tmpKey = 132; break;
                case 15: tmpKey = 252; break;
                case 16: tmpKey = 75; break;
                case 17: tmpKey = 161; break;
                case 18: tmpKey = 60; break;
                case 19: tmpKey = 105; break;
                case 20: tmpKey = 97; break;
                case 21: tmpKey = 247; break;
                case 22: tmpKey = 41; break;
                case 23: tmpKey = 34; break;
                case 24: tmpKey = 239; break;
                case 25: tmpKey = 70; break;
                case 26: tmpKey = 56; break;
                case 27: tmpKey = 213; break;
                case 28: tmpKey = 182; break;
                case 29: tmpKey = 225; break;
                case 30: tmpKey = 212; break;
                case 31: tmpKey = 176; break;
                case 32: tmpKey = 71; break;
                case 33: tmpKey = 88; break;
                case 34: tmpKey = 117; break;
                case 35: tmpKey = 178; break;
                case 36: tmpKey = 3; break;
                case 37: tmpKey = 170; break;
                case 38: tmpKey = 67; break;
                case 39: tmpKey = 138; break;
                case 40: tmpKey = 79; break;
                case 41: tmpKey = 240; break;
                case 42: tmpKey = 151; break;
                case 43: tmpKey = 113; break;
                case 44: tmpKey = 49; break;
                case 45: tmpKey = 7; break;
                case 46: tmpKey = 228; break;
                case 47: tmpKey = 121; break;
                case 48: tmpKey = 204; break;
                case 49: tmpKey = 114; break;
                case 50: tmpKey = 254; break;
                case 51: tmpKey = 95; break;
                case 52: tmpKey = 2; break;
                case 53: tmpKey = 51; break;
                case 54: tmpKey = 124; break;
                case 55: tmpKey = 8; break;
                case 56: tmpKey = 21; break;
                case 57: tmpKey = 166; break;
                case 58: tmpKey = 171; break;
                case 59: tmpKey = 221; break;
                case 60: tmpKey = 198; break;
                case 61: tmpKey = 165; break;
                case 62: tmpKey = 128; break;
                case 63: tmpKey = 120; break;
                case 64: tmpKey = 224; break;
                case 65: tmpKey = 66; break;
                case 66: tmpKey = 187; break;
                case 67: tmpKey = 77; break;
                case 68: tmpKey = 211; break;
                case 69: tmpKey = 223; break;
                case 70: tmpKey = 9; break;
                case 71: tmpKey = 155; break;
                case 72: tmpKey = 39; break;
                case 73: tmpKey = 244; break;
                case 74: tmpKey = 81; break;
                case 75: tmpKey = 208; break;
                case 76: tmpKey = 98; break;
                case 77: tmpKey = 150; break;
                case 78: tmpKey = 169; break;
                case 79: tmpKey = 188; break;
                case 80: tmpKey = 100; break;
                case 81: tmpKey = 141; break;
                case 82: tmpKey = 134; break;
                case 83: tmpKey = 115; break;
                case 84: tmpKey = 89; break;
                case 85: tmpKey = 131; break;
                case 86: tmpKey = 29; break;
                case 87: tmpKey = 32; break;
                case 88: tmpKey = 135; break;
                case 89: tmpKey = 127; break;
                case 90: tmpKey = 93; break;
                case 91: tmpKey = 122; break;
                case 92: tmpKey = 215; break;
                case 93: tmpKey = 37; break;
                case 94: tmpKey = 255; break;
                case 95: tmpKey = 205; break;
                case 96: tmpKey = 61; break;
                case 97: tmpKey = 103; break;
                case 98: tmpKey = 219; break;
                case 99: tmpKey = 91; break;
                case 100: tmpKey = 235; break;
                case 101: tmpKey = 236; break;
                case 102: tmpKey = 148; break;
                case 103: tmpKey = 209; break;
                case 104: tmpKey = 186; break;
                case 105: tmpKey = 234; break;
                case 106: tmpKey = 130; break;
                case 107: tmpKey = 54; break;
                case 108: tmpKey = 59; break;
                case 109: tmpKey = 217; break;
                case 110: tmpKey = 90; break;
                case 111: tmpKey = 99; break;
                case 112: tmpKey = 180; break;
                case 113: tmpKey = 238; break;
                case 114: tmpKey = 136; break;
                case 115: tmpKey = 96; break;
                case 116: tmpKey = 245; break;
                case 117: tmpKey = 129; break;
                case 118: tmpKey = 85; break;
                case 119: tmpKey = 63; break;
                case 120: tmpKey = 230; break;
                case 121: tmpKey = 86; break;
                case 122: tmpKey = 207; break;
                case 123: tmpKey = 251; break;
                case 124: tmpKey = 203; break;
                case 125: tmpKey = 102; break;
                case 126: tmpKey = 214; break;
                case 127: tmpKey = 175; break;
                case 128: tmpKey = 0; break;
                case 129: tmpKey = 218; break;
                case 130: tmpKey = 193; break;
                case 131: tmpKey = 65; break;
                case 132: tmpKey = 4; break;
                case 133: tmpKey = 13; break;
                case 134: tmpKey = 46; break;
                case 135: tmpKey = 31; break;
                case 136: tmpKey = 18; break;
                case 137: tmpKey = 15; break;
                case 138: tmpKey = 1; break;
                case 139: tmpKey = 210; break;
                case 140: tmpKey = 25; break;
                case 141: tmpKey = 196; break;
                case 142: tmpKey = 57; break;
                case 143: tmpKey = 83; break;
                case 144: tmpKey = 22; break;
                case 145: tmpKey = 248; break;
                case 146: tmpKey = 241; break;
                case 147: tmpKey = 55; break;
                case 148: tmpKey = 162; break;
                case 149: tmpKey = 140; break;
                case 150: tmpKey = 36; break;
                case 151: tmpKey = 112; break;
                case 152: tmpKey = 195; break;
                case 153: tmpKey = 142; break;
                case 154: tmpKey = 123; break;
                case 155: tmpKey = 76; break;
                case 156: tmpKey = 232; break;
                case 157: tmpKey = 42; break;
                case 158: tmpKey = 92; break;
                case 159: tmpKey = 94; break;
                case 160: tmpKey = 5; break;
                case 161: tmpKey = 173; break;
                case 162: tmpKey = 172; break;
                case 163: tmpKey = 231; break;
                case 164: tmpKey = 82; break;
                case 165: tmpKey = 139; break;
                case 166: tmpKey = 19; break;
                case 167: tmpKey = 153; break;
                case 168: tmpKey = 104; break;
                case 169: tmpKey = 17; break;
                case 170: tmpKey = 177; break;
                case 171: tmpKey = 201; break;
                case 172: tmpKey = 179; break;
                case 173: tmpKey = 107; break;
                case 174: tmpKey = 106; break;
                case 175: tmpKey = 23; break;
                case 176: tmpKey = 237; break;
                case 177: tmpKey = 157; break;
                case 178: tmpKey = 28; break;
                case 179: tmpKey = 249; break;
                case 180: tmpKey = 125; break;
                case 181: tmpKey = 183; break;
                case 182: tmpKey = 147; break;
                case 183: tmpKey = 160; break;
                case 184: tmpKey = 216; break;
                case 185: tmpKey = 30; break;
                case 186: tmpKey = 164; break;
                case 187: tmpKey = 185; break;
                case 188: tmpKey = 58; break;
                case 189: tmpKey = 48; break;
                case 190: tmpKey = 73; break;
                case 191: tmpKey = 229; break;
                case 192: tmpKey = 194; break;
                case 193: tmpKey = 202; break;
                case 194: tmpKey = 167; break;
                case 195: tmpKey = 189; break;
                case 196: tmpKey = 26; break;
                case 197: tmpKey = 64; break;
                case 198: tmpKey = 181; break;
                case 199: tmpKey = 152; break;
                case 200: tmpKey = 33; break;
                case 201: tmpKey = 163; break;
                case 202: tmpKey = 101; break;
                case 203: tmpKey = 156; break;
                case 204: tmpKey = 184; break;
                case 205: tmpKey = 109; break;
                case 206: tmpKey = 80; break;
                case 207: tmpKey = 74; break;
                case 208: tmpKey = 27; break;
                case 209: tmpKey = 243; break;
                case 210: tmpKey = 72; break;
                case 211: tmpKey = 190; break;
                case 212: tmpKey = 53; break;
                case 213: tmpKey = 222; break;
                case 214: tmpKey = 50; break;
                case 215: tmpKey = 145; break;
                case 216: tmpKey = 38; break;
                case 217: tmpKey = 143; break;
                case 218: tmpKey = 69; break;
                case 219: tmpKey = 6; break;
                case 220: tmpKey = 199; break;
                case 221: tmpKey = 149; break;
                case 222: tmpKey = 62; break;
                case 223: tmpKey = 47; break;
                case 224: tmpKey = 87; break;
                case 225: tmpKey = 119; break;
                case 226: tmpKey = 43; break;
                case 227: tmpKey = 84; break;
                case 228: tmpKey = 20; break;
                case 229: tmpKey = 227; break;
                case 230: tmpKey = 206; break;
                case 231: tmpKey = 192; break;
                case 232: tmpKey = 40; break;
                case 233: tmpKey = 200; break;
                case 234: tmpKey = 68; break;
                case 235: tmpKey = 44; break;
                case 236: tmpKey = 52; break;
                case 237: tmpKey = 144; break;
                case 238: tmpKey = 233; break;
                case 239: tmpKey = 137; break;
                case 240: tmpKey = 174; break;
                case 241: tmpKey = 116; break;
                case 242: tmpKey = 168; break;
                case 243: tmpKey = 12; break;
                case 244: tmpKey = 191; break;
                case 245: tmpKey = 35; break;
                case 246: tmpKey = 246; break;
                case 247: tmpKey = 146; break;
                case 248: tmpKey = 24; break;
                case 249: tmpKey = 197; break;
                case 250: tmpKey = 78; break;
                case 251: tmpKey = 111; break;
                case 252: tmpKey = 133; break;
                case 253: tmpKey = 220; break;
                case 254: tmpKey = 226; break;
                default:
                    tmpKey = 158;
                    break;
            }
            // Low byte of keyExt minus the base key, wrapped into 0 to 255; for example a low byte
            // of 16 and a base key of 32 give -16, which becomes 240.
            int evenKey = (keyExt & 0xff) - tmpKey;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // Same for bits 8 to 15 of keyExt; the upper 16 bits of keyExt do not affect the
            // result.
            int oddKey = ((keyExt & 0xffff) >>> 8) - tmpKey;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions use separate running keys; after each character its key is
            // rotated right by three within eight bits and XORed with the just-decoded character,
            // so each character depends on those before it at the same parity; for example a key
            // of 1 rotates to 32.
            for (int i = 0; i < carr.length; i++) {
                if (i % 2 == 0) {
                    carr[i] = (char) (carr[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ carr[i]) & 0xff;
                } else {
                    carr[i] = (char) (carr[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ carr[i]) & 0xff;
                }
            }
            // Interning and storing here means later calls with the same index return the same
            // String instance.
            decodedStrings[idx] = new String(carr).intern();
        }
        return decodedStrings[idx];
    }

}
