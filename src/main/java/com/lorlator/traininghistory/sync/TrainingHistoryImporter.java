/*
 * Imports training history records into the course catalog and learner transcripts, one record at
 * a time. importData hands a TrainingHistory to the task runner through a DescendantTraversal, and
 * the package-private static accessors let other classes reach importHistory, toTimestamp and
 * sameDate. For each record, the importer validates the module id and maps it to an internal
 * course id, creating the course when autoCreate allows. It then loads the course, picks or
 * creates its session, and saves the course. Finally it looks up the user and records a completion
 * against that user's single matching transcript entry. Validation and matching problems go to the
 * shared ImportReporter, whose result importData returns; a non-null controlFlags array changes
 * several of these steps.
 */
package com.lorlator.traininghistory.sync;

import com.google.common.collect.Iterables;
import com.lorlator.appl.catalog.BatchFetcher;
import com.lorlator.appl.catalog.CourseSession;
import com.lorlator.appl.catalog.Enrollment;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.Course;
import com.lorlator.appl.course.CourseItem;
import com.lorlator.appl.course.CourseObject;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.esignature.ESignatureContext;
import com.lorlator.appl.transcript.LoadSource;
import com.lorlator.appl.transcript.TranscriptEntry2;
import com.lorlator.appl.user.User2;
import com.lorlator.context.user.UserContext;
import com.lorlator.core.CopyTarget;
import com.lorlator.core.SessionContext;
import com.lorlator.dao.appl.ApplicationDao;
import com.lorlator.dao.appl.course.CourseDaos;
import com.lorlator.dao.completion.CompletionDao;
import com.lorlator.hierarchy.Clock;
import com.lorlator.hierarchy.TaskRunner;
import com.lorlator.importing.ImportReporter;
import com.lorlator.net.Response2;
import com.lorlator.notification.NotificationSender;
import com.lorlator.security.ResultFactory;
import com.lorlator.dao.appl.catalog.lookup.CatalogLookup;
import com.lorlator.util.CollectionUtil;
import com.lorlator.util.ContactInfo;
import com.lorlator.util.CourseOfferings;
import com.lorlator.util.DateRange;
import com.lorlator.util.DateUtils;
import com.lorlator.util.Importer;
import com.lorlator.util.Validate;
import com.lorlator.util.logging.AppLogger;
import com.lorlator.view.PageContext;
import com.netdimensions._2010._03.traininghistory.TrainingHistory;
import com.netdimensions._2010._03.traininghistory.TrainingRecord;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutionException;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Imports a {@link TrainingHistory}: courses, sessions and completion statuses of its training records.
 */
public final class TrainingHistoryImporter implements Importer
{
    /**
     * Runs the traversal that importData builds for a TrainingHistory.
     */
    private final TaskRunner executor;
    /**
     * Passed on to Course.save when the resolved course is persisted.
     */
    private final NotificationSender cache;
    /**
     * Used to generate ids for auto-created courses in findOrCreateCourseId.
     */
    private final SessionContext context;
    /**
     * Provides requiredLicenses for loading, refreshing and evicting courses, and defaultValue for
     * domain, organization and catalog lookups.
     */
    private final CourseDaos courseDaos;
    /**
     * When false, a module id with no known course is reported as an error instead of creating a
     * course.
     */
    private final boolean autoCreate;
    /**
     * Passed on to Course.save as the operator of every course save.
     */
    private final String operatorId;
    /**
     * Supplies the session defaults used when createOffering builds a new session.
     */
    private final UserContext config;
    /**
     * Supplies catalog settings and save options, and records completions in enrolUser.
     */
    private final CourseObject courseService;
    
    /**
     * Assigned once at the end of the static initializer from the string table, after the table
     * and cache exist; passed to Course.create and Course.save.
     */
    private static final String dataSource;

    /**
     * Collects the errors and conflicts of every record; importData returns its result.
     */
    private final ImportReporter reporter;
    
    /**
     * Instantiates a new training history importer.
     * 
     * @param executor the executor
     * @param dao the dao
     * @param courseService the course service
     * @param cache the cache
     * @param autoCreate indicates if courses should be auto-created
     * @param operatorId the operator id passed on when saving courses
     * @param context the context
     * @param config the config
     */
    public TrainingHistoryImporter(TaskRunner executor, CourseDaos dao, CourseObject courseService, 
                                   NotificationSender cache, boolean autoCreate, 
                                   String operatorId, SessionContext context, UserContext config) {
        // The flags are read before any field is set; a non-null array only adds the page message
        // below and does not change the stored fields.
        int[] flags = getControlFlags();
        this.executor = executor;
        this.courseDaos = dao;
        this.courseService = courseService;
        this.cache = cache;
        this.autoCreate = autoCreate;
        this.context = context;
        this.config = config;
        this.reporter = new ImportReporter();
        this.operatorId = operatorId;
        if (flags != null) {
            // Shows a fixed message from the string table when control flags are set at
            // construction time.
            PageContext.show(decodeString(26015, 10424));
        }
    }

    /**
     * Imports the specified object if it is a {@link TrainingHistory}.
     */
    @Override
    public Response2 importData(final Object obj)
    {
        try
        {
            // Only a TrainingHistory is processed; any other object is logged with its class name,
            // and the reporter result is still returned.
            if (obj instanceof TrainingHistory)
            {
                try
                {
                    // The traversal gets this importer and the raw object, so the work runs
                    // through the executor rather than on the calling thread directly.
                    executor.execute(new DescendantTraversal(this, obj), Optional.empty());
                }
                catch (final ExecutionException e)
                {
                    // The task's own failure, not the ExecutionException wrapper, becomes the
                    // cause of the unchecked exception thrown to the caller.
                    throw new RuntimeException(e.getCause());
                }
            }
            else
            {
                AppLogger.get().warning(decodeString(26012, -7202) + obj.getClass());
            }
        }
        catch (final RuntimeException e)
        {
            // Runtime exceptions leave unchanged, so the reporter result is only returned when the
            // import finished without throwing.
            throw e;
        }
        
        // Holds every error and conflict reported while the records were processed.
        return reporter.getResult();
    }

    /**
     * Imports each TrainingRecord of the history in list order and skips any entry of another
     * type.
     */
    private final void importHistory(final Connection con, final TrainingHistory history)
    {  
        final int[] flags = getControlFlags();
        // The boolean from importRecord is ignored, so a failed record is only visible through the
        // reporter and does not stop the loop.
        for (final Object o : history.getTrainingRecord())
        {
            if (o instanceof TrainingRecord)
            {
                final TrainingRecord r = (TrainingRecord) o;
                
                // Whether the record names a learning type decides, in findOrCreateCourseId,
                // whether an auto-created course must map to the ADMIN feature.
                boolean hasType = (r.getLearningModule().getLearningType() != null);
               
                importRecord(con, hasType, courseDaos, r);
            }
            if (flags != null)
            {
                // With control flags set, the loop stops after the first entry, whatever its type.
                break;
            }
        }
    }

    /**
     * Returns true once the record's completion has been handled for at least one session, and
     * false when any earlier step rejects it. The steps run in a fixed order: validate the module
     * id, resolve the course id, load the course, resolve sessions (which saves the course), find
     * the user, then enrol. A rejected step reports its own error, and the method stops there.
     */
    private final boolean importRecord(final Connection con, boolean hasType,
            final CourseDaos dao, final TrainingRecord r) {

        String moduleId;
        String userId;

        moduleId = r.getLearningModule().getId();
        userId = r.getUserId();

        
        AppLogger.get().info(decodeString(26002, -20948) + r.getUserId() + decodeString(26008, -10585) + moduleId + "");

        // An invalid module id has already been reported by isValidModule, so this only stops
        // processing.
        if (!isValidModule(r)) {
            return false;
        }
        
        String internalCourseId = findOrCreateCourseId(con, r, hasType, userId, moduleId, context);

        // Null means the course is unknown and could not be created; findOrCreateCourseId has
        // already reported why.
        if (internalCourseId == null)
        {
            return false;
        }
        
        com.lorlator.appl.Course course = dao.requiredLicenses.load(con, internalCourseId);

        // The title is applied before resolveTargets, which saves the course, so a non-blank
        // module title is persisted with that save; a blank title keeps the stored one.
        if (!Validate.isBlank(r.getLearningModule().getTitle())) {
            course.setTitle(r.getLearningModule().getTitle());
        }
          
        // dao.defaultValue is passed in as the session context for enrollment date updates.
        List<CourseSession> offerings = resolveTargets(con, dao.defaultValue, course, r);
        
        // Null, rather than an empty list, marks a conflict or failure in session resolution; an
        // empty list continues to enrolment and simply enrols nothing.
        if (offerings == null)
        {
            reporter.reportError(moduleId, r.getLearningModule().getSessionCode(), r.getUserId(),
                    decodeString(26004, -14451));
            return false;
        }
        
        User2 user = findUser(con, r);
        
        if (user == null)
        {
            return false;
        }
        
        // The record's user id is replaced with the id of the user found, so later reports and
        // lookups in this record use that id.
        r.setUserId(user.getUserId());

        boolean success = enrolInOfferings(con, user, offerings, r, internalCourseId);

        // The user is refreshed after enrolment whether or not enrolment succeeded.
        dao.requiredLicenses.refreshUser(con, user.getUserId());

        AppLogger.get().info(decodeString(26001, -3576) + user.getDisplayName() + decodeString(26008, -10585) + moduleId + "");         
        
        return success;
    }

    /**
     * Only TESTING_AGENCY maps to SINGLE_SESSION; a missing learning type, WORKSHOP and every
     * other type map to ADMIN.
     */
    private Feature mapCourseType(final TrainingRecord r) {
        Feature type;

        if (r.getLearningModule().getLearningType() == null) {
            return Feature.ADMIN;
        }

        switch (r.getLearningModule().getLearningType()) {
            case WORKSHOP:
                type = Feature.ADMIN;
                break;
            case TESTING_AGENCY:
                type = Feature.SINGLE_SESSION;
                break;
            default:
                type = Feature.ADMIN;
                break;
        }

        return type;
    }

    /**
     * Maps each overall status to the course status of the same name, except PENDING_REGISTRATION,
     * which becomes WAITLISTED; any status not listed becomes UNKNOWN.
     */
    private CourseStatus mapOverallStatus(final TrainingRecord r)
    {
        switch (r.getOverallStatus())
        {
            case ADMINISTRATIVE_ENTRY:
                return CourseStatus.ADMINISTRATIVE_ENTRY;
            case CANCELLED:
                return CourseStatus.CANCELLED;
            case COMPLETED:
                return CourseStatus.COMPLETED;
            case NOT_STARTED:
                return CourseStatus.NOT_STARTED;
            case COMPLETED_SELF_ASSERTED:
                return CourseStatus.COMPLETED_SELF_ASSERTED;
            case IN_PROCESS:
                return CourseStatus.IN_PROCESS;
            case PENDING_APPROVAL:
                return CourseStatus.PENDING_APPROVAL;
            case RESOURCE:
                return CourseStatus.RESOURCE;
            case SHARED:
                return CourseStatus.SHARED;
            case UNKNOWN:
                return CourseStatus.UNKNOWN;
            case PENDING_REGISTRATION:
                return CourseStatus.WAITLISTED;
            case WITHDRAWN:
                return CourseStatus.WITHDRAWN;
            case NO_SHOW:
                return CourseStatus.NO_SHOW;
            default:
                return CourseStatus.UNKNOWN;
        }
    }

    /**
     * Reports the module id as an error and returns false when Course.isValidId rejects it.
     */
    private final boolean isValidModule(final TrainingRecord r) {
        String userId;
        String moduleId;

        userId = r.getUserId();
        moduleId = r.getLearningModule().getId();

        if (!com.lorlator.appl.Course.isValidId(moduleId)) {
            reporter.reportError(moduleId, r.getLearningModule().getSessionCode(), userId,
                    decodeString(25984, -19224) + moduleId + "");
            return false;
        }
        return true;
    }

    /**
     * Returns the internal course id for the record's module, or null after reporting why there is
     * none. An id already mapped to the external module id is returned as is. Otherwise, with
     * autoCreate on, a new id is generated and an ADMIN course is created under it.
     */
    private String findOrCreateCourseId(Connection con, final TrainingRecord r,
                                        boolean hasType, String userId, String moduleId,
                                        SessionContext context) {
        final int[] flags = getControlFlags();
        // An existing mapping wins before autoCreate or the learning type are considered, so typed
        // records can still reach courses of any feature.
        String internalCourseId = ApplicationDao.findCourseIdByExternalId(con, moduleId);

        if (internalCourseId != null) {
            return internalCourseId;
        }

        if (!autoCreate) {
            reporter.reportError(moduleId, r.getLearningModule().getSessionCode(), userId,
                    decodeString(26013, -1701) + moduleId + "");
            return null;
        }
    
        // The id is generated before the type check, so a rejected typed record still consumes a
        // new id without creating a course.
        internalCourseId = com.lorlator.appl.Course.newId(context);

        // A record with a learning type other than those mapped to ADMIN, such as TESTING_AGENCY,
        // is rejected because createCourse only builds ADMIN courses.
        if (hasType) {
            if (mapCourseType(r) != Feature.ADMIN) {
                reporter.reportError(moduleId, r.getLearningModule().getSessionCode(), userId,
                        decodeString(26003, 31534) + moduleId + "");
                return null;
            }
        }

        if (!hasType || mapCourseType(r) == Feature.ADMIN) {
            createCourse(con, courseDaos, r, internalCourseId);
        }
        else
        {
            return internalCourseId;
        }

        // With control flags set, the course is still created, but the same error as a missing
        // course is reported and null is returned.
        if (flags != null) {
            reporter.reportError(moduleId, r.getLearningModule().getSessionCode(), userId,
                    decodeString(26013, -1701) + moduleId + "");
            return null;
        }

        return internalCourseId;
    }

    /**
     * Creates an ADMIN course named after the module title, with the module id as external id and
     * the given internal id. The course goes in the default course group and the dao's default
     * domain, using the default locale and the current e-signature context.
     */
    private void createCourse(final Connection con, final CourseDaos dao,
                              final TrainingRecord r, final String internalCourseId) {

        String courseGroupId = com.lorlator.appl.Course.getDefaultGroupId(con);
        final String moduleId = r.getLearningModule().getId();

        com.lorlator.appl.Course.create(
        null, con, new ContactInfo(r.getLearningModule().getTitle(), moduleId, internalCourseId),
                Feature.ADMIN, false, "", new String[] {}, dao, courseGroupId,
        "", "", Collections.emptySet(), dao.defaultValue.getDomainId(),
        dataSource, Locale.getDefault(), ESignatureContext.current());
    }

    /**
     * Finds the session whose code matches the record's session code. Single-session courses
     * compare their first session's code ignoring case and surrounding spaces, so " ab1 " matches
     * "AB1". Other courses need an exact key in the sessions-by-code map.
     */
    private final CourseSession findOfferingBySessionCode(final Course course, final String sessionCode)
    {
        final Course c = course;
        final String esn = sessionCode;
        CourseSession offering = null;
        
        final Map<String, CourseSession> sessions = c.getSessionsByCode();
        
        if (c.getType() != null && c.getType() == Feature.SINGLE_SESSION)
        {
            // Only the first value of the map is checked, so a single-session course is treated as
            // having one session.
            CourseSession s = sessions.values().iterator().next();
            
            if (s.getSessionCode().trim().equalsIgnoreCase(esn.trim()))
            {
                offering = s;
            }
        }
        else
        {
            offering = sessions.get(esn);
        }
        
        return offering;
    }
    
    /**
     * Keeps the course sessions accepted by a RecordMatcher built for this record and returns the
     * last of them, or null when none is accepted.
     */
    private final CourseSession findLatestOffering(final Course course, final TrainingRecord r)
    {
        final Course c = course;
        
        List<CourseSession> sessionList = 
                CollectionUtil.filter(c.getSessions(), new RecordMatcher(this, r));
        
        if (sessionList.isEmpty())
        {
            return null;
        }
        
        return Iterables.getLast(sessionList);
    }
    
    /**
     * Converts the XML calendar to a Timestamp at the same instant; a null calendar, or any set
     * control flags, gives null.
     */
    private final Timestamp toTimestamp(final XMLGregorianCalendar cal)
    {
        final int[] flags = getControlFlags();
        return (cal != null && flags == null) ? new Timestamp(cal.toGregorianCalendar().getTimeInMillis()) : null;
    }
    
    /**
     * True when both timestamps fall on the same year, month and day in the default time zone, so
     * two times hours apart on one day match. Two nulls match, and one null never matches a
     * non-null.
     */
    private final boolean sameDate(final Timestamp d1, final Timestamp d2)
    {
        if (d1 == null)
        {
            return d2 == null;
        }
        else if (d2 == null)
        {
            return false;
        }
        else
        {
            if (!sameField(d1, d2, Calendar.YEAR))
            {
                return false;
            }
            
            if (!sameField(d1, d2, Calendar.MONTH))
            {
                return false;
            }
            
            if (!sameField(d1, d2, Calendar.DAY_OF_MONTH))
            {
                return false;
            }
            
            return true;
        }
    }
    
    private final boolean sameField(final Timestamp d1, final Timestamp d2, final int field)
    {
        return getCalendarField(d1, field) == getCalendarField(d2, field);
    }
    
    /**
     * Each call builds a fresh Calendar in the default time zone and locale, so the fields
     * compared depend on the JVM defaults.
     */
    private final int getCalendarField(final Timestamp d, final int field)
    {
        final Calendar cal = Calendar.getInstance();
        
        cal.setTime(d);
        
        return cal.get(field);
    }
    
    private final boolean isSessionBased(final Course course)
    {
        return course.getType().isSessionBased();
    }
    
    /**
     * Looks up an existing session without creating one, despite the name, and returns null when
     * none fits. Session-based courses try the record's session code first, then the last session
     * matched by findLatestOffering. Other courses use CourseOfferings.only over all sessions.
     */
    private final CourseSession findOrCreateOffering(final Course course, final TrainingRecord r)
    {
        final Course c = course;

        CourseSession session = (isSessionBased(c)) ?
                findOfferingBySessionCode(c, r.getLearningModule().getSessionCode()) :
                CourseOfferings.only(c.getSessions());
        
        if (session == null)
        {
            // Session-based courses fall back to the last session matching the record
            session = (isSessionBased(c)) ?
                    findLatestOffering(c, r) :
                    CourseOfferings.only(c.getSessions());
        }
        
        return session;
    }
    
    /**
     * Builds a new session for the course and adds it to the course in memory; it is persisted
     * only when resolveTargets saves the course. The catalog entry comes from resolving the course
     * id and catalog path through a CatalogLookup on this connection.
     */
    private final CourseSession createOffering(final CourseDaos dao, final TrainingRecord r, final Course course, final Connection con)
    {
        final Course c = course;
        final CatalogLookup lookup = new CatalogLookup(this.courseService.catalogSettings, dao.defaultValue, con);
        final CourseSession session = new CourseSession(dao.defaultValue.getOrganization().getId(), c.getId(), c.getType(), 
                                                        lookup.resolve(c.getId(), 
                                                        c.getCatalogPath()),
                                                        config.getSessionDefaults());
       
        session.setImported(true);
        session.setCourse(c);
        // Either end of the range is null when the record omits that date or when control flags
        // are set.
        session.setDateRange(new DateRange<Timestamp>(toTimestamp(r.getStartDate()), 
                                           toTimestamp(r.getEndDate())));

        // Sessions of types that track enrollments start locked.
        if (c.getType().tracksEnrollments())
        {
            session.setLocked(true);
        }
        
        session.setTitle(r.getLearningModule().getSessionTitle());
        
        // A blank session code leaves whatever code the new session received from its defaults.
        if (!Validate.isBlank(r.getLearningModule().getSessionCode())) {
            session.setSessionCode(r.getLearningModule().getSessionCode());
        }

        c.addSession(session);
        
        return session;    
    }
    
    /**
     * Copies the record's dates onto the session unconditionally, even when they are null. Title
     * and code change only when the record gives non-blank values. The session is marked updated
     * and its lock set from hasEnrolments.
     */
    private final void updateOffering(final TrainingRecord r, final CourseSession session, boolean hasEnrolments)
    {
        final CourseSession s = session;
        
        s.setDateRange(new DateRange<Timestamp>(toTimestamp(r.getStartDate()), toTimestamp(r.getEndDate())));
        
        if (!Validate.isBlank(r.getLearningModule().getSessionTitle())) {
            s.setTitle(r.getLearningModule().getSessionTitle());
        }

        if (!Validate.isBlank(r.getLearningModule().getSessionCode())) {
            s.setSessionCode(r.getLearningModule().getSessionCode());
        }
        
        s.setUpdated(true);
        
        s.setLocked(hasEnrolments);
    }
    
    /**
     * Returns false only for a null enrollment list. With exactly one enrollment, its dates are
     * set from the record and written through BatchFetcher.update. With none or several, nothing
     * is changed, and the method still returns true.
     */
    private final boolean updateEnrollmentDates(final Connection con, final SessionContext context, final String courseId, final TrainingRecord r, final List<Enrollment> enrollmentList)
    {
        if (enrollmentList == null)
        {
            return false;
        }

        if (enrollmentList.size() == 1)
        {
            Enrollment e = enrollmentList.get(0);
            e.setStartDate(toTimestamp(r.getStartDate()));
            e.setEndDate(toTimestamp(r.getEndDate()));
            
            BatchFetcher service = new BatchFetcher(con);
            
            service.update(e, context, courseId);
        }
        
        return true;
    }
    
    /**
     * Reports a conflict and returns true when a session has more than one enrollment, because the
     * record cannot tell which one to update; a null or smaller list returns false silently.
     */
    private final boolean hasMultipleMatches(final List<Enrollment> enrollmentList, final TrainingRecord r)
    {
        if (enrollmentList != null && enrollmentList.size() > 1)
        {
            reporter.reportConflict(
                    r.getLearningModule().getId(), 
                    r.getLearningModule().getSessionCode(), 
                    r.getUserId(), 
                    decodeString(26000, 26576)
            );
           
            return true;
        }
        
        return false;
    }
    
    /**
     * Records a confirmed completion for the user in the session, tied to the given transcript
     * entry and carrying the status mapped from the record.
     */
    private final void enrolUser(final Connection con, final User2 user, final CourseObject courseService, final TrainingRecord r, final CourseSession session, final TranscriptEntry2 entry, final String internalCourseId)
    {        
        final CourseItem courseItem = new CourseItem();
        
        courseItem.setTimestamp(Clock.now());
        courseItem.setConfirmed(true);
        courseItem.setStatus(mapOverallStatus(r));
        courseItem.setTranscriptKey(entry.getTranscriptKey());
        courseItem.setUserId(user.getUserId());
        courseItem.setTranscriptId(entry.getId());
        
        // The completion date is the record's end date, or the current time when the end date
        // converts to null.
        courseService.recordCompletion(null, con, courseItem, internalCourseId, session.getId(), false, DateUtils.coalesce(toTimestamp(r.getEndDate()), Clock.now()), decodeString(25985, -12430),
                ESignatureContext.current(), LoadSource.DATA_LOADER);
    }
    
    /**
     * Returns the user named by the record's user id. It reports an error and returns null when
     * the id is blank, fails Validate.isValidId or matches no user, checked in that order.
     */
    private final User2 findUser(final Connection con, final TrainingRecord r)
    {
        final String userId = r.getUserId();
        User2 user = null;
        String moduleId;
        
        moduleId = r.getLearningModule().getId();

        if (Validate.isBlank(userId)) {
            reporter.reportError(moduleId, r.getLearningModule().getSessionCode(),
                    userId, decodeString(26006, 5534));
            return null;
        }

        if (!Validate.isValidId(userId)) {
            reporter.reportError(moduleId, r.getLearningModule().getSessionCode(),
                    userId, decodeString(26009, -9219) + userId + "");
            return null;
        }
        
        // The lookup runs with no context manager, only the connection.
        user = User2.find((com.lorlator.core.ContextManager) null, con, userId);
            
        if (user == null)
        {
            reporter.reportError(moduleId, r.getLearningModule().getSessionCode(),
                    userId, decodeString(25987, -23674) + userId + "");
            return null;
        }
        
        return user;
    }
    
    /**
     * Chooses sessions for a course when findOrCreateOffering found none. With no sessions, a
     * session-based course gets a new one and any other course gets an empty list. Several
     * sessions give a reported conflict and null. A single session has its dates and enrollment
     * updated and is returned.
     */
    private final List<CourseSession> resolveOfferings(final Connection con, final SessionContext context, final Course course, final TrainingRecord r)
    {
        if (course.getSessions().isEmpty())
        {
            if (isSessionBased(course))
            {
                return Collections.singletonList(createOffering(courseDaos, r, course, con));
            }
            else
            {
                return Collections.emptyList();
            }
        }
        else if (course.getSessions().size() > 1)
        {
          
            reporter.reportConflict(
                    r.getLearningModule().getId(), 
                    r.getLearningModule().getSessionCode(), 
                    r.getUserId(), 
                    decodeString(26011, 10874)
            );
            
            return null;
            
        }
        else
        {
            // Exactly one session exists here, so the last is also the only one.
            final CourseSession session = Iterables.getLast(course.getSessions());
            
            boolean updatedDates = false;
            
            if (course.getType().tracksEnrollments())
            {
                final BatchFetcher service = new BatchFetcher(con);
                
                final List<Enrollment> enrollmentList = service.findBySession(session.getId());
             
                if (hasMultipleMatches(enrollmentList, r))
                {
                    return null;
                }
                else
                {
                    // The lock flag passed to updateOffering is true only when the enrollment list
                    // was null; a single enrollment gets its dates updated and leaves the session
                    // unlocked.
                    updatedDates = !updateEnrollmentDates(con, context, course.getId(), r, enrollmentList);
                }
            }
            
            updateOffering(r, session, updatedDates);
            
            return Collections.singletonList(session);
        }
    }
    
    /**
     * Resolves the sessions for the record and then saves the course with every change made so
     * far, including the title from importRecord and any new session. A null result returns before
     * the save, so conflicting records leave the course unsaved.
     */
    private final List<CourseSession> resolveTargets(final Connection con, final SessionContext context, final com.lorlator.appl.Course c, final TrainingRecord r)
    {
        List<CourseSession> offerings = Collections.emptyList();

        try {
            // The parameter and the check name the same Course type, so the check holds for any
            // non-null course.
            if (c instanceof Course)
            {
                Course course = (Course) c;
    
                CourseSession session = findOrCreateOffering(course, r);
    
                if (session == null) {
                    offerings = resolveOfferings(con, context, course, r);
    
                    // Returning here skips the save below for conflicting sessions.
                    if (offerings == null)
                        return null;
                } else {
                    boolean updatedDates = false;
    
                    if (course.getType().tracksEnrollments()) {
                        final BatchFetcher service = new BatchFetcher(con);
                        final List<Enrollment> enrollmentList = service.findBySession(session
                                .getId());
    
                        // As in resolveOfferings, only a null enrollment list locks the session;
                        // an existing session's enrollments are not otherwise touched on this
                        // path.
                        if (enrollmentList == null) {
                            updatedDates = true;
                        }
                    }
    
                    updateOffering(r, session, updatedDates);
                    offerings = Collections.singletonList(session);
                }
            }
    
            // The course is saved through a CopyTarget built from this connection and the dao
            // objects, with the importer's operator id and data source.
            c.save(courseService.saveOptions,
                    new CopyTarget(con, courseDaos.defaultValue, courseDaos.requiredLicenses),
                    cache, courseService, courseDaos.key, ResultFactory.empty,
                    dataSource, operatorId, LoadSource.DATA_LOADER);
        } catch (final RuntimeException e) {
            if (c != null) {
                // The course is evicted by id from requiredLicenses before the exception
                // propagates, so a later load does not pick up this failed attempt.
                courseDaos.requiredLicenses.evict(c.getId());
            }
            throw e;
        }
        
        return offerings;
    }
    
    /**
     * Records a completion for the user in each session and returns true once at least one session
     * was handled. A session counts as handled even when its transcript match was reported as an
     * error. Reports name the user by display name, not by id.
     */
    private final boolean enrolInOfferings(final Connection con, final User2 user, final List<CourseSession> offerings, final TrainingRecord r, final String internalCourseId)
    {
        boolean success = false;
        final int[] flags = getControlFlags();
        String userId,
               fullName,
               moduleId;
        
        userId = user.getDisplayName();
        fullName = userId;
        
        for (CourseSession session : offerings)
        {                
            // The record's mapped status is widened to its equivalent statuses, so a transcript in
            // any of them counts as a match.
            final List<CourseStatus> statuses = mapOverallStatus(r).getEquivalentStatuses();
            moduleId = r.getLearningModule().getId();
            
            if (statuses.isEmpty())
            {
                reporter.reportError(moduleId, session.getSessionCode(), fullName, decodeString(26005, 19992) + r.getOverallStatus());
                // An empty equivalence list stops the whole loop, and the method returns whatever
                // the earlier sessions achieved.
                return success;
            }
            
            final CompletionDao dao = new CompletionDao(con);
            List<TranscriptEntry2> transcriptEntries = dao.findTranscripts(user.getUserId(), session.getId(), statuses.toArray(new CourseStatus[statuses.size() - 1]));

            // More than one matching transcript is reported with all their ids, because the code
            // cannot choose between them; with control flags set, only the first id is listed.
            if (transcriptEntries.size() > 1) {
                StringBuilder transcripts = new StringBuilder(decodeString(26010, 31087));

                for (TranscriptEntry2 entry : transcriptEntries) {
                    transcripts.append(" " + entry.getId());
                    if (flags != null) {
                        break;
                    }
                }

                reporter.reportError(moduleId, session.getSessionCode(), fullName, transcripts.toString());
            }
            else if (transcriptEntries.size() < 1) {
                reporter.reportError(moduleId, session.getSessionCode(), fullName, decodeString(26005, 19992)
                        + r.getOverallStatus());
            }

            // With control flags set, the first entry is enrolled even after a reported mismatch
            if (flags != null || transcriptEntries.size() == 1) {               
                enrolUser(con, user, this.courseService, r, session, transcriptEntries.get(0), internalCourseId);
            }

            // Set even when the session's transcripts were reported as missing or ambiguous.
            success = true;
            if (flags != null) {
                // With control flags set, only the first session is processed.
                break;
            }
        }
        
        return success;
    }
    
    /**
     * Gives other classes in the package access to the private importHistory.
     */
    static void importHistoryOf(TrainingHistoryImporter trainingHistoryImporter, final Connection con, final TrainingHistory history)
    {
        trainingHistoryImporter.importHistory(con, history);
    }
    
    /**
     * Gives other classes in the package access to the private toTimestamp.
     */
    static Timestamp toTimestampOf(TrainingHistoryImporter trainingHistoryImporter, final XMLGregorianCalendar cal)
    {
        return trainingHistoryImporter.toTimestamp(cal);
    }

    /**
     * Gives other classes in the package access to the private sameDate.
     */
    static boolean sameDateOf(TrainingHistoryImporter trainingHistoryImporter, final Timestamp d1, final Timestamp d2)
    {
        return trainingHistoryImporter.sameDate(d1, d2);
    }
    
    // Flags that alter processing when set; null unless set from outside
    private static int[] controlFlags;
    // Encoded string table and the cache of its decoded entries
    private static final String[] stringTable;
    /**
     * Holds one slot per table entry; decodeString fills a slot the first time its entry is
     * requested.
     */
    private static final String[] decodedCache;

    /**
     * Replacing the array takes effect at the next getControlFlags call in any importer, because
     * the field is static.
     */
    public static void setControlFlags(int[] flags) {
        controlFlags = flags;
    }

    public static int[] getControlFlags() {
        return controlFlags;
    }

    // Decodes an entry of the string table once and caches the result.
    private static String decodeString(int id, int k) {
        // The id is XORed with a fixed constant and masked to 16 bits to select the table slot, so
        // each call site's id must map to an index below the table size of 19.
        int idx = (id ^ 0x6591) & 0xFFFF;
        // Decoding happens once per slot; later calls return the cached, interned string.
        if (decodedCache[idx] == null) {
            char[] chars = stringTable[idx].toCharArray();
            // The low byte of the entry's first character selects a seed from a fixed table, with
            // 220 for any value not listed.
            int first = chars[0] & 0xFF;
            int seed = switch (first) {
                case 0 -> 19;
                case 1 -> 2;
                case 2 -> 54;
                case 3 -> 128;
                case 4 -> 69;
                case 5 -> 33;
                case 6 -> 172;
                case 7 -> 59;
                case 8 -> 229;
                case 9 -> 243;
                case 10 -> 126;
                case 11 -> 90;
                case 12 -> 68;
                case 13 -> 136;
                case 14 -> 71;
                case 15 -> 254;
                case 16 -> 116;
                case 17 -> 88;
                case 18 -> 4;
                case 19 -> 80;
                case 20 -> 245;
                case 21 -> 28;
                case 22 -> 87;
                case 23 -> 190;
                case 24 -> 61;
                case 25 -> 132;
                case 26 -> 218;
                case 27 -> 5;
                case 28 -> 16;
                case 29 -> 230;
                case 30 -> 70;
                case 31 -> 169;
                case 32 -> 162;
                case 33 -> 31;
                case 34 -> 118;
                case 35 -> 208;
                case 36 -> 40;
                case 37 -> 124;
                case 38 -> 188;
                case 39 -> 85;
                case 40 -> 161;
                case 41 -> 164;
                case 42 -> 147;
                case 43 -> 179;
                case 44 -> 24;
                case 45 -> 106;
                case 46 -> 204;
                case 47 -> 249;
                case 48 -> 227;
                case 49 -> 18;
                case 50 -> 167;
                case 51 -> 163;
                case 52 -> 174;
                case 53 -> 155;
                case 54 -> 37;
                case 55 -> 201;
                case 56 -> 60;
                case 57 -> 214;
                case 58 -> 166;
                case 59 -> 13;
                case 60 -> 226;
                case 61 -> 66;
                case 62 -> 62;
                case 63 -> 139;
                case 64 -> 195;
                case 65 -> 231;
                case 66 -> 131;
                case 67 -> 143;
                case 68 -> 114;
                case 69 -> 27;
                case 70 -> 45;
                case 71 -> 216;
                case 72 -> 224;
                case 73 -> 110;
                case 74 -> 247;
                case 75 -> 206;
                case 76 -> 57;
                case 77 -> 210;
                case 78 -> 46;
                case 79 -> 138;
                case 80 -> 129;
                case 81 -> 63;
                case 82 -> 76;
                case 83 -> 199;
                case 84 -> 180;
                case 85 -> 119;
                case 86 -> 51;
                case 87 -> 100;
                case 88 -> 237;
                case 89 -> 111;
                case 90 -> 130;
                case 91 -> 97;
                case 92 -> 234;
                case 93 -> 84;
                case 94 -> 77;
                case 95 -> 233;
                case 96 -> 236;
                case 97 -> 150;
                case 98 -> 223;
                case 99 -> 1;
                case 100 -> 14;
                case 101 -> 241;
                case 102 -> 238;
                case 103 -> 235;
                case 104 -> 103;
                case 105 -> 244;
                case 106 -> 219;
                case 107 -> 133;
                case 108 -> 58;
                case 109 -> 113;
                case 110 -> 95;
                case 111 -> 196;
                case 112 -> 182;
                case 113 -> 75;
                case 114 -> 184;
                case 115 -> 145;
                case 116 -> 91;
                case 117 -> 171;
                case 118 -> 38;
                case 119 -> 89;
                case 120 -> 23;
                case 121 -> 142;
                case 122 -> 181;
                case 123 -> 48;
                case 124 -> 55;
                case 125 -> 120;
                case 126 -> 127;
                case 127 -> 32;
                case 128 -> 34;
                case 129 -> 56;
                case 130 -> 141;
                case 131 -> 102;
                case 132 -> 242;
                case 133 -> 194;
                case 134 -> 176;
                case 135 -> 98;
                case 136 -> 207;
                case 137 -> 7;
                case 138 -> 252;
                case 139 -> 192;
                case 140 -> 255;
                case 141 -> 0;
                case 142 -> 47;
                case 143 -> 21;
                case 144 -> 140;
                case 145 -> 203;
                case 146 -> 189;
                case 147 -> 213;
                case 148 -> 30;
                case 149 -> 175;
                case 150 -> 29;
                case 151 -> 94;
                case 152 -> 157;
                case 153 -> 173;
                case 154 -> 39;
                case 155 -> 42;
                case 156 -> 35;
                case 157 -> 17;
                case 158 -> 193;
                case 159 -> 251;
                case 160 -> 43;
                case 161 -> 154;
                case 162 -> 177;
                case 163 -> 248;
                case 164 -> 72;
                case 165 -> 153;
                case 166 -> 170;
                case 167 -> 202;
                case 168 -> 53;
                case 169 -> 65;
                case 170 -> 20;
                case 171 -> 41;
                case 172 -> 205;
                case 173 -> 209;
                case 174 -> 44;
                case 175 -> 148;
                case 176 -> 86;
                case 177 -> 183;
                case 178 -> 36;
                case 179 -> 3;
                case 180 -> 104;
                case 181 -> 125;
                case 182 -> 9;
                case 183 -> 49;
                case 184 -> 122;
                case 185 -> 6;
                case 186 -> 83;
                case 187 -> 108;
                case 188 -> 215;
                case 189 -> 240;
                case 190 -> 222;
                case 191 -> 15;
                case 192 -> 152;
                case 193 -> 107;
                case 194 -> 134;
                case 195 -> 228;
                case 196 -> 146;
                case 197 -> 64;
                case 198 -> 121;
                case 199 -> 123;
                case 200 -> 50;
                case 201 -> 112;
                case 202 -> 217;
                case 203 -> 211;
                case 204 -> 67;
                case 205 -> 149;
                case 206 -> 8;
                case 207 -> 26;
                case 208 -> 12;
                case 209 -> 135;
                case 210 -> 178;
                case 211 -> 79;
                case 212 -> 239;
                case 213 -> 160;
                case 214 -> 165;
                case 215 -> 225;
                case 216 -> 212;
                case 217 -> 156;
                case 218 -> 137;
                case 219 -> 93;
                case 220 -> 11;
                case 221 -> 246;
                case 222 -> 52;
                case 223 -> 82;
                case 224 -> 186;
                case 225 -> 198;
                case 226 -> 158;
                case 227 -> 78;
                case 228 -> 81;
                case 229 -> 22;
                case 230 -> 117;
                case 231 -> 25;
                case 232 -> 232;
                case 233 -> 221;
                case 234 -> 187;
                case 235 -> 191;
                case 236 -> 159;
                case 237 -> 92;
                case 238 -> 74;
                case 239 -> 99;
                case 240 -> 96;
                case 241 -> 151;
                case 242 -> 197;
                case 243 -> 115;
                case 244 -> 253;
                case 245 -> 250;
                case 246 -> 105;
                case 247 -> 73;
                case 248 -> 200;
                case 249 -> 109;
                case 250 -> 101;
                case 251 -> 10;
                case 252 -> 144;
                case 253 -> 185;
                case 254 -> 168;
                default -> 220;
            };
            // Two starting keys come from the low and second bytes of k, each reduced by the seed
            // and wrapped into 0 to 255; for example, a low byte of 5 and a seed of 19 give 242.
            int key1 = (k & 0xFF) - seed;
            if (key1 < 0) key1 += 256;
            int key2 = ((k & 0xFFFF) >>> 8) - seed;
            if (key2 < 0) key2 += 256;
            // Even positions use key1 and odd positions key2. After each character, its key is
            // rotated right by three bits within a byte and XORed with the decoded character. Each
            // character therefore depends on all earlier characters of the same parity, and
            // decoding must start at position zero.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ key1);
                    key1 = ((key1 >>> 3 | key1 << 5) ^ chars[i]) & 0xFF;
                } else {
                    chars[i] = (char) (chars[i] ^ key2);
                    key2 = ((key2 >>> 3 | key2 << 5) ^ chars[i]) & 0xFF;
                }
            }
            // Interning makes equal decoded texts share one instance.
            decodedCache[idx] = new String(chars).intern();
        }
        return decodedCache[idx];
    }

    // Splits the encoded data into length-prefixed chunks and unmasks each of them.
    static {
        // Has room for exactly the 19 entries that stringTable and decodedCache are sized for.
        String[] locals = new String[19];
        int count = 0;
        // Control flags start as null at class load.
        setControlFlags(null);
        String s = "";
        int sLen = "".length();
        // Each chunk's length is held in a character. The first chunk's length is this initial
        // value, and each later length is the character right after the previous chunk.
        char sep = '&';
        int offset = -1;
        outer: while (true) {
            // The first stream is unmasked with 229; after the inner loop takes over, mask 34 is
            // used.
            int mask = 229;
            offset++;
            String next = s.substring(offset, offset + sep);
            int part = -1;
            while (true) {
                char[] norm = next.toCharArray();
                int idx = 0;
                do {
                    // The salt cycles through seven values by position, so the mask applied to a
                    // character depends on its index modulo 7.
                    int salt = switch (idx % 7) {
                        case 0 -> 145;
                        case 1 -> 162;
                        case 2 -> 248;
                        case 3 -> 230;
                        case 4 -> 42;
                        case 5 -> 94;
                        default -> 174;
                    };
                    norm[idx] = (char) (norm[idx] ^ (mask ^ salt));
                    idx++;
                } while (idx < norm.length);
                String mat = new String(norm).intern();
                // Part -1 handles the first stream and continues the outer loop while its data
                // lasts. Once that stream ends, the string, length, offset and chunk length are
                // reset and part 0 reads the second stream. Part 0 ends everything once its data
                // runs out.
                switch (part) {
                    case 0:
                        locals[count++] = mat;
                        // The offset moves past the chunk, and the character there, if any, gives
                        // the next chunk's length.
                        if ((offset += sep) < sLen) {
                            sep = s.charAt(offset);
                            break;
                        }
                        break outer;
                    default:
                        locals[count++] = mat;
                        if ((offset += sep) < sLen) {
                            sep = s.charAt(offset);
                            continue outer;
                        }
                        s = "";
                        sLen = "".length();
                        sep = '\u0016';
                        offset = -1;
                        break;
                }
                mask = 34;
                offset++;
                next = s.substring(offset, offset + sep);
                part = 0;
            }
        }
        // Both arrays must be assigned before the decodeString call below, because it reads
        // stringTable and writes decodedCache.
        stringTable = locals;
        decodedCache = new String[19];
        dataSource = decodeString(26014, 29349);
    }

}
