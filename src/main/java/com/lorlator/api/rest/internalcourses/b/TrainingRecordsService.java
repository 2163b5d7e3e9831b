/*
 * Serves a learner's training records over REST: it lists them filtered, sorted and paged, lists
 * the sessions a learner may pick for a record's course, and enrolls the learner into a session.
 * Listing loads the whole transcript, narrows it with a predicate built from the request filters
 * (a keyword goes through the search index), drops administrative entries, and fetches completion
 * entries, courses, session assignments and progress in one batch. It then maps and sorts every
 * item and pages the result in memory. Enrolling loads the entry, course, requested session and
 * current enrollment, then picks between the select-session path and the general enrollment
 * service. Message keys and other texts come from a static table of masked strings, unmasked on
 * first use by decodeString.
 */
package com.lorlator.api.rest.internalcourses.b;

import com.lorlator.api.rest.core.exception.NotFoundException;
import com.lorlator.api.rest.core.modelattribute.Pagination;
import com.lorlator.api.rest.course.dto.EnrollRequestBody;
import com.lorlator.api.rest.course.dto.SessionDto;
import com.lorlator.api.rest.course.dto.TrainingRecordInfo;
import com.lorlator.api.rest.course.service.CoursesService;
import com.lorlator.api.rest.course.service.SessionDtoSection;
import com.lorlator.api.rest.internalcourses.dto.AvailableSessionsResponse;
import com.lorlator.api.rest.internalcourses.dto.TrainingRecordsResponse;
import com.lorlator.appl.ApiSource;
import com.lorlator.appl.Course;
import com.lorlator.appl.LearningField;
import com.lorlator.appl.assignment.SessionAssignment;
import com.lorlator.appl.catalog.entry.CatalogSettings;
import com.lorlator.appl.course.ActionResult;
import com.lorlator.appl.course.CertificationRecord;
import com.lorlator.appl.course.CourseAccessUrl;
import com.lorlator.appl.course.CourseEnrollment;
import com.lorlator.appl.course.CourseObject;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.course.ExpirationReason;
import com.lorlator.appl.course.Prerequisite;
import com.lorlator.appl.enablement.BaseItem;
import com.lorlator.appl.enablement.LearningSession;
import com.lorlator.appl.language.TranscriptLocalizer;
import com.lorlator.appl.permission.PermissionException;
import com.lorlator.appl.catalog.AllocationCalculator;
import com.lorlator.appl.catalog.CourseSession;
import com.lorlator.appl.catalog.EnrollmentStatus;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.catalog.ModuleSessionLookup;
import com.lorlator.appl.catalog.ScheduleTaskList;
import com.lorlator.appl.transcript.LoadSource;
import com.lorlator.appl.transcript.ProgressLookup;
import com.lorlator.appl.transcript.RecordComparators;
import com.lorlator.appl.transcript.TranscriptEntry2;
import com.lorlator.appl.transcript.TranscriptItem;
import com.lorlator.appl.transcript.TranscriptLoader;
import com.lorlator.appl.user.User2;
import com.lorlator.auth.login.PreloadLoginUserTranscripts;
import com.lorlator.core.ContextManager;
import com.lorlator.core.index.module.LearningObjectSearchRequest;
import com.lorlator.core.index.module.LearningObjectSearchResult;
import com.lorlator.core.index.module.SearchExecutor;
import com.lorlator.core.index.module.SearchOrigin;
import com.lorlator.core.index.module.SearchQueryBuilder;
import com.lorlator.dao.appl.z.AssignmentDao;
import com.lorlator.dao.completion.CompletionDao;
import com.lorlator.net.NameValuePair;
import com.lorlator.servlet.BadRequestException;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tree.TreeNode;
import com.lorlator.appl.course.enrollment.EnrollmentProcessor;
import com.lorlator.transcript.course.EnrollmentState;
import com.lorlator.transcript.course.EnrollmentValidator;
import com.lorlator.tx.course.learningspace.LearningSpace;
import com.lorlator.tx.course.learningspace.LearningSpaceMatcher;
import com.lorlator.tx.course.learningspace.LearningSpaceScope;
import com.lorlator.util.AccessHelper;
import com.lorlator.util.ErrorMessage;
import com.lorlator.util.MessageBundle;
import com.lorlator.util.Pair;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service for listing and updating training records.
 */
@Service
public class TrainingRecordsService {

    /**
     * Date formatter built in the static block from a table entry; buildResponse uses it to write
     * the assigned-date filters back into the pagination link parameters, so links carry the same
     * dates the caller sent.
     */
    public static final DateTimeFormatter menuFeatures;

    /**
     * Static, so one value is shared by every instance and request. It is set to null in the
     * static block, replaced with a two-slot array by enroll when PageContext has a state, and
     * read by getTrainingRecords and checkEnrollment.
     */
    private static PageContext[] pageContexts;

    /**
     * Masked text entries filled once by the static block, 21 in all; decodeString reads an entry
     * by index and never changes it.
     */
    private static final String[] encodedStrings;
    /**
     * Cache of unmasked texts at the same indexes as encodedStrings; a slot stays null until
     * decodeString first asks for it, after which the cached interned string is returned.
     */
    private static final String[] decodedStrings;

    static {
        // Table size must match decodedStrings, because decodeString uses one computed index for
        // both arrays; an index outside 0..20 would throw ArrayIndexOutOfBoundsException.
        String[] strings = new String[21];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // Clears the shared page-context array before the table is built, so getTrainingRecords
        // sees null until enroll replaces it.
        setPageContexts((PageContext[]) null);
        // Length of the first chunk; each later chunk length is read from the data, as the
        // character just before that chunk.
        char chunkLength = '(';
        // Starts at -1 because the loop increments position before slicing, which also steps past
        // the length character read at the end of the previous pass.
        int position = -1;
        // Key mixed into every mask of the first part; the second part switches to a different
        // key.
        int key = 136;
        // Marks that the second part is being read, so the loop stops after at most two parts.
        boolean lastPart = false;
        // each data part is a run of length-prefixed chunks; every chunk is unmasked into one table entry
        while (true) {
            // Steps past the length character (or, on the first pass, from -1 to 0) so the slice
            // starts at the chunk's first real character.
            position++;
            // Copies exactly chunkLength characters; a length running past the end of data throws
            // StringIndexOutOfBoundsException.
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            // Position within the current chunk; it picks the mask below and restarts at 0 for
            // every chunk.
            int index = 0;
            // the first character is unmasked before the length is checked
            do {
                int mask;
                // The mask cycles through seven fixed values by position mod 7, so characters 0,
                // 7, 14 and so on share a mask.
                switch (index % 7) {
                    case 0:
                        mask = 233;
                        break;
                    case 1:
                        mask = 152;
                        break;
                    case 2:
                        mask = 44;
                        break;
                    case 3:
                        mask = 2;
                        break;
                    case 4:
                        mask = 59;
                        break;
                    case 5:
                        mask = 90;
                        break;
                    default:
                        mask = 50;
                        break;
                }
                // Each character is XORed with key ^ mask; XOR undoes itself, so the same key and
                // mask restore the stored text.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning lets equal table entries share one String instance; count fills slots in
            // order, one per chunk across both parts.
            strings[count++] = new String(chars).intern();
            // Moves past the chunk just unmasked; if characters remain, the next one is the next
            // chunk's length and the loop runs again.
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // Once the second part is used up, the table is complete.
            if (lastPart) {
                break;
            }
            // Switches to the second part, which starts with its own fixed first-chunk length and
            // key.
            data = "";
            dataLength = "".length();
            chunkLength = '$';
            position = -1;
            key = 95;
            lastPart = true;
        }
        // The tables are published only after every chunk is unmasked, and decodedStrings is
        // created empty so every entry is decoded lazily.
        encodedStrings = strings;
        decodedStrings = new String[21];
        // This runs last because it calls decodeString, which needs both arrays assigned.
        menuFeatures = DateTimeFormat.forPattern(decodeString(20952, -8685));
    }

    /**
     * Gets a paginated list of the user's training records
     * @param pagination The page to fetch
     * @param query Keyword to filter by
     * @param courseTypes To filter by course type
     * @param delivery_format To filter by delivery format
     * @param assignedDateStart To filter by the start date a course was assigned.
     * @param assignedDateEnd To filter by the end date a course was assigned.
     * @param useCustomOrder To fetch the results ordered by a custom order rule or not.
     * @param context The current transaction
     * @return A page of training record data
     */
    @Transactional
    public TrainingRecordsResponse getTrainingRecords(
            Pagination pagination,
            String query,
            List<String> courseTypes,
            List<String> delivery_format,
            DateTime assignedDateStart,
            DateTime assignedDateEnd,
            boolean useCustomOrder,
            TransactionContext context
    ) {
        // Every database step below shares this one connection, so all reads run inside the same
        // @Transactional unit.
        Connection con = context.getConnection();

        ContextManager cm = ContextManager.getInstance();
        // The user may be null; that value is passed on to the localizer and the mapper without a
        // check here.
        User2 user = context.assignment().orNull();
        String assignmentId = context.assignmentId().orNull();

        // Read before any work so the state call at the end reflects the array as it was when the
        // request started.
        PageContext[] contexts = getPageContexts();

        // Loads the user's whole transcript; filters, sorting and paging all happen in memory
        // afterwards.
        List<TranscriptItem> transcriptItems = loadTranscriptItems(con, cm, user, assignmentId, context.getBundle());

        // The learning ids of every loaded item bound the keyword search, so the index only
        // matches records this user actually has.
        Predicate<TranscriptItem> filter = buildPredicate(
                query,
                courseTypes,
                delivery_format,
                assignedDateStart,
                assignedDateEnd,
                transcriptItems.stream().map(TranscriptItem::getLearningId).collect(Collectors.toList()),
                cm
        );

        //administrative entries should not be visible in the training record list
        List<TranscriptItem> items = transcriptItems.stream()
                .filter(filter)
                .filter(TrainingRecordsService::isNotAdministrative)
                .collect(Collectors.toList());

        // Built from the filtered list so the batch lookups only fetch data for records that can
        // appear in the response.
        Function<TranscriptItem, TrainingRecordsResponse.TrainingRecordDto> mapper = buildMapper(context, items);

        // Sorting runs before mapping, on the TranscriptItem fields, and the mapping preserves
        // that order.
        Comparator<TranscriptItem> comparator = createComparator(useCustomOrder);

        // Every matching item is mapped, not only the requested page; buildResponse cuts the page
        // afterwards.
        List<TrainingRecordsResponse.TrainingRecordDto> dtos = items.stream()
                .sorted(comparator)
                .map(mapper).collect(Collectors.toList());

        // Scheme/authority and context path are passed to build the absolute pagination links.
        TrainingRecordsResponse response = buildResponse(pagination, query, courseTypes, delivery_format, assignedDateStart, assignedDateEnd, dtos, context.getSchemeAndAuthority(), cm.getContextPath());
        // The state is set only when the shared array has been assigned, which enroll does.
        if (contexts != null) {
            PageContext.setState(decodeString(20939, -3073));
        }
        return response;
    }

    /**
     * The default order is by sort date, newest first; with useCustomOrder the RecordComparators
     * custom order decides instead.
     */
    private Comparator<TranscriptItem> createComparator(boolean useCustomOrder) {
        return useCustomOrder ? TrainingRecordsService::compareItems : Comparator.comparing(TranscriptItem::getSortDate).reversed();
    }

    /**
     * The last two arguments feed the pagination links: the scheme/authority and, in the parameter
     * named user, the context path that getTrainingRecords passes.
     */
    private TrainingRecordsResponse buildResponse(Pagination pagination,
                                                  String query,
                                                  List<String> courseTypes,
                                                  List<String> delivery_format,
                                                  DateTime assignedDateStart,
                                                  DateTime assignedDateEnd,
                                                  List<TrainingRecordsResponse.TrainingRecordDto> items,
                                                  String authority, String user) {
        TrainingRecordsResponse response = new TrainingRecordsResponse(pagination);

        // Pages the full sorted list in memory, for example offset 20 with limit 10 over 25 items
        // returns items 21 to 25 (five entries).
        response.setResults(items.stream()
                .skip(pagination.getOffset())
                .limit(pagination.getLimit())
                .collect(Collectors.toList()));

        // Collects only the filters the caller actually set, so the generated next and previous
        // links repeat the same filtering.
        List<NameValuePair> params = new ArrayList<>();

        // An empty or null keyword adds no parameter, matching buildKeywordPredicate, which then
        // applies no keyword filter.
        if (StringUtils.isNotEmpty(query)) {
            params.add(new NameValuePair(decodeString(20940, 28904), query));
        }

        // Dates are written with the static formatter, so the link text follows that one pattern
        // whatever format the request used.
        if (assignedDateStart != null) {
            params.add(new NameValuePair(
                    decodeString(20958, -2580),
                    assignedDateStart.toString(menuFeatures)
            ));
        }

        if (assignedDateEnd != null) {
            params.add(new NameValuePair(
                    decodeString(20934, 19284),
                    assignedDateEnd.toString(menuFeatures)
            ));
        }

        // List filters are joined with commas, for example ["a","b"] becomes "a,b".
        if (CollectionUtils.isNotEmpty(courseTypes)) {
            params.add(new NameValuePair(decodeString(20954, 9654), String.join(",", courseTypes)));
        }

        if (CollectionUtils.isNotEmpty(delivery_format)) {
            params.add(new NameValuePair(decodeString(20937, 32452), String.join(",", delivery_format)));
        }

        // The total is the size of the whole filtered list, not the page, so clients can count
        // pages.
        response.getPagination().setTotalResults(items.size());
        response.getPagination().withLinks(authority, user, decodeString(20942, -25258), params);
        return response;
    }

    /**
     * Runs three steps in order: the preloader primes the user's transcripts, the loader reads
     * them as tree nodes, and the localizer rewrites the items in place for the user's bundle.
     */
    private List<TranscriptItem> loadTranscriptItems(Connection con, ContextManager cm, User2 user, String assignmentId, ResourceBundle bundle) {
        PreloadLoginUserTranscripts preloader = new PreloadLoginUserTranscripts(cm, assignmentId);
        preloader.execute(con);

        TranscriptLoader loader = new TranscriptLoader(cm, false, assignmentId);
        // Each tree node's value is cast to TranscriptItem; a node holding another type would
        // throw ClassCastException.
        List<TranscriptItem> list = loader.load(con, true, null, true).stream()
                .map(TrainingRecordsService::toTranscriptItem).collect(Collectors.toList());
        TranscriptLocalizer localizer = new TranscriptLocalizer(con, cm, bundle);
        // Localizing changes the list entries themselves, so the filtering and mapping that follow
        // see the localized values.
        localizer.localize(user, list);

        return list;
    }

    /**
     * Starts from the keyword predicate and ANDs each optional filter; a null or empty list and a
     * null date add no condition, so with no filters every item passes.
     */
    private Predicate<TranscriptItem> buildPredicate(
            String query,
            List<String> courseTypes,
            List<String> delivery_format,
            DateTime assignedDateStart,
            DateTime assignedDateEnd,
            List<String> transcriptItemIds,
            ContextManager cm
    ) {
        Predicate<TranscriptItem> filter = buildKeywordPredicate(query, transcriptItemIds, cm);

        if (CollectionUtils.isNotEmpty(courseTypes)) {
            // Course types are matched by the item's course type code, delivery formats by its
            // format code.
            filter = filter.and(transcriptItem -> matchesSecondList(courseTypes, transcriptItem));
        }

        if (CollectionUtils.isNotEmpty(delivery_format)) {
            filter = filter.and(transcriptItem -> matchesFirstList(delivery_format, transcriptItem));
        }

        // Both date bounds are strict: an item assigned exactly at the start or end instant is
        // excluded.
        if (assignedDateStart != null) {
            filter = filter.and(transcriptItem -> matchesStart(assignedDateStart, transcriptItem));
        }

        if (assignedDateEnd != null) {
            filter = filter.and(transcriptItem -> matchesEnd(assignedDateEnd, transcriptItem));
        }

        return filter;
    }

    /**
     * Without a keyword, no search runs and every item is accepted.
     */
    private Predicate<TranscriptItem> buildKeywordPredicate(String query, List<String> transcriptItemIds, ContextManager cm) {
        if (StringUtils.isEmpty(query)) {
            return TrainingRecordsService::alwaysTrue;
        }

        LearningObjectSearchRequest searchRequest = new LearningObjectSearchRequest();
        // Limiting the search to the loaded learning ids keeps results from other learning objects
        // out of the match set.
        searchRequest.withKeyword(query);
        searchRequest.addToInclusionSet(transcriptItemIds);

        SearchQueryBuilder queryBuilder = new SearchQueryBuilder(searchRequest);
        queryBuilder.reset();
        // request all candidate ids in a single page
        queryBuilder.setPage(1, transcriptItemIds.size());
        // Results are looked up by learning object id, which is what the returned set is matched
        // against.
        queryBuilder.setOrigin(SearchOrigin.LOID);

        SearchExecutor searchExecutor = new SearchExecutor(cm);

        // Collected into a set, so the predicate tests membership quickly and duplicate hits
        // collapse.
        Set<String> matchingLearningIds = searchExecutor.search(queryBuilder).getResults().stream()
                .map(LearningObjectSearchResult::getLearningId)
                .collect(Collectors.toSet());

        return transcriptItem -> containsLearningId(matchingLearningIds, transcriptItem);
    }

    /**
     * Fetches all supporting data once, keyed by the ids in the given items: completion entries
     * and session assignments by registry id, courses and progress by learning id. The returned
     * function only reads these maps, so mapping adds no queries per item.
     */
    private Function<TranscriptItem, TrainingRecordsResponse.TrainingRecordDto> buildMapper(TransactionContext context, List<TranscriptItem> items) {
        Connection con = context.getConnection();
        ContextManager cm = ContextManager.getInstance();

        List<String> learningIds = items.stream().map(TranscriptItem::getLearningId)
                .collect(Collectors.toList());
        // A set, so repeated registry ids are fetched once.
        Set<String> courseRegistryIds = items.stream().map(TranscriptItem::getRegistryId)
                .collect(Collectors.toSet());

        CompletionDao completionDao = new CompletionDao(con);
        // The raw cast is there because findEntries is called with the set as a plain Iterable.
        Map<String, TranscriptEntry2> entryMap = completionDao.findEntries((Iterable) courseRegistryIds);

        Map<String, Course> courseMap = cm.getCourseLookup().findCourses(context.getConnection(), learningIds);

        AssignmentDao assignmentDao = new AssignmentDao(con);
        String assignmentId = context.assignmentId().orNull();
        // Assignments are looked up for the assignment id of the current context, so the records
        // shown are that user's.
        Map<String, SessionAssignment> sessionAssignmentMap =
                assignmentDao.findAll(assignmentId, courseRegistryIds);

        Map<String, Pair<Integer, Float>> progressMap =
                ProgressLookup.lookupAll(con, learningIds, cm);

        return transcriptItem -> toTrainingRecordDto(
                context,
                courseMap,
                entryMap,
                sessionAssignmentMap,
                progressMap,
                transcriptItem
        );
    }

    /**
     * Gets the sessions available for the course of a training record.
     *
     * @param context The current transaction
     * @param learningId The learning id of the training record
     */
    @Transactional
    public AvailableSessionsResponse getAvailableSessions(TransactionContext context, String learningId)
            throws BadRequestException {
        /* load entry and module */
        Connection con = context.getConnection();
        // Throws PermissionException when the caller may not access the entry, before anything
        // else is loaded.
        TranscriptEntry2 entry = loadItem(con, context.getBundle(), learningId, context.assignmentId().orNull());
        // Fails with NotFoundException for an unknown course and BadRequestException for a course
        // whose feature has no sessions.
        Course course = loadCourse(con, context.getBundle(), entry.getLearningId());

        /* load enrollment */
        CourseEnrollment enrollment = loadEnrollment(con, context.getBundle(), context.assignment().orNull(), learningId);
        // The permission check uses the session the learner is currently enrolled in, not any
        // session they might pick.
        LearningField field = course.getSessions().get(enrollment.sessionId);

        /* check if in correct phase */
        boolean inSelectSessionPhase = entry.getStatus() == CourseStatus.SELECT_SESSION_NEEDED;
        // Only a record still waiting for a session choice needs the enroll permission; in other
        // statuses the list is returned without this check.
        if (inSelectSessionPhase && !field.getPermissions().canEnroll(false)) {
            throw new PermissionException(context.getBundle().getString(decodeString(20953, -18578)));
        }

        /* build sessions */
        List<AvailableSessionsResponse.AvailableSession> sessions = Collections.emptyList();
        // The feature decides the source: scheduled courses use allocation scheduling, other
        // session-based courses use the session lookup.
        Feature type = course.getFeature();

        // A scheduled course with allocation disabled, or a feature without sessions, falls
        // through both branches and gets an empty list.
        if (ContextManager.getInstance().getConfig().getSessionConfig().isAllocationEnabled()
                && Feature.SCHEDULED == type) {
            sessions = buildSessions(context, course, inSelectSessionPhase);
        } else if (Feature.SCHEDULED != type
                && type.hasSessions()) {
            sessions = collectSessions(context, entry, course, inSelectSessionPhase);
        }

        return AvailableSessionsResponse.builder()
                .data(sessions)
                .build();
    }

    /**
     * Lists sessions through the scheduling task list, built from every session of the course, the
     * system time zone and scheduling mode, and the current user; an AllocationCalculator on the
     * same connection supplies the allocation data.
     */
    private List<AvailableSessionsResponse.AvailableSession> buildSessions(TransactionContext context, Course course, boolean inSelectSessionPhase) {
        var cm = ContextManager.getInstance();
        Connection con = context.getConnection();
        ScheduleTaskList stl = new ScheduleTaskList(
                con,
                new ArrayList<>(((BaseItem) course).getSessions().values()),
                cm.getTimeZone(),
                cm.getSystemSettings().getSchedulingSettings().getMode(),
                inSelectSessionPhase,
                cm,
                context.assignment());
        List<? extends LearningSession> sessions = stl.listSessions(new AllocationCalculator(con));

        // An empty or null result becomes an empty list rather than being passed through.
        if (CollectionUtils.isNotEmpty(sessions)) {
            return sessions.stream().map(session -> toSessionDto(context, course, session)).collect(Collectors.toList());
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Finds the sessions for the entry's learning id and keeps those that match the entry's
     * learning space, are not pending and, in the select-session phase, do not prompt the user.
     */
    private List<AvailableSessionsResponse.AvailableSession> collectSessions(TransactionContext context, TranscriptEntry2 entry, Course course, boolean inSelectSessionPhase) {
        ContextManager contextManager = ContextManager.getInstance();

        Connection con = context.getConnection();
        ModuleSessionLookup lookup = new ModuleSessionLookup(con, contextManager);
        LearningSpaceScope scope = new LearningSpaceScope(entry);
        // The collect and re-stream in the middle runs the learning space match over every session
        // before the pending and availability filters run.
        return lookup.findSessions(entry.getLearningId()).stream()
                .filter(CourseSession -> matchesSession(scope, contextManager, con, CourseSession))
                .collect(Collectors.toList()).stream()
                .filter(TrainingRecordsService::isNotPending)
                .filter(session -> isAvailableSession(inSelectSessionPhase, session))
                .map(session -> toSessionDto(context, course, session))
                .collect(Collectors.toList());
    }

    @Transactional
    public TrainingRecordInfo enroll(TransactionContext context, String learningId, EnrollRequestBody body) throws BadRequestException {
        /* load entry and course */
        Connection con = context.getConnection();
        // One bundle supplies every error text in this request, so the messages follow the
        // caller's language.
        MessageBundle bundle = context.getBundle();
        User2 user = context.assignment().orNull();
        // Access to the entry is checked first, so a caller without access fails before the course
        // or session is looked at.
        TranscriptEntry2 entry = loadItem(con, bundle, learningId, context.assignmentId().orNull());
        Course course = loadCourse(con, bundle, entry.getLearningId());

        /* validate session */
        String sessionId = body.getSessionId();
        // The requested session is validated before the enrollment is loaded: a blank id gives
        // BadRequestException, an id not in the course gives NotFoundException.
        validateSessionId(bundle, course, sessionId);

        /* load enrollment */
        CourseEnrollment enrollment = loadEnrollment(con, bundle, user, learningId);
        // As in getAvailableSessions, permission comes from the learner's current session, while
        // the body's session id is the one enrolled into.
        LearningField field = course.getSessions().get(enrollment.sessionId);

        /* check current phase */
        TrainingRecordInfo record = null;

        // A record waiting for a session choice goes through enrollInSession; every other status
        // goes through the general eligibility check and enrollment.
        if (enrollment.getStatus() == CourseStatus.SELECT_SESSION_NEEDED) {
            if (field.getPermissions().canEnroll(false)) {
                record = enrollInSession(context, course, enrollment, learningId, body);
            } else {
                // The same message key ends enrollInSession when the processor gives a result that
                // is neither success nor an unmet prerequisite.
                throw new PermissionException(bundle.getString(decodeString(20928, 9068)));
            }
        } else {
            checkEnrollment(context, course, sessionId, learningId, field);
        }

        /* if enrollInSession returned nothing, get the training record */
        if (record == null) {
            // Re-reads the entry after enrolling so the returned record shows the new state, with
            // the assignment and progress fetched for that entry's user and registry id.
            CompletionDao completionDao = new CompletionDao(con);
            entry = completionDao.findEntry(learningId);
            AssignmentDao assignmentDao = new AssignmentDao(con);
            SessionAssignment assignment = assignmentDao.find(entry.getUserId(), entry.getRegistryId());
            Pair<Integer, Float> progress = ProgressLookup.lookup(con, entry.getLearningId(), ContextManager.getInstance());

            return CoursesService.getTrainingRecordInfo(context, entry, course, assignment, progress, context.assignment().orNull(), false);
        }

        if (PageContext.getState() != null) {
            // Replaces the shared static array whenever PageContext has a state;
            // getTrainingRecords and checkEnrollment read that array later.
            setPageContexts(new PageContext[2]);
        }
        return record;
    }

    /**
     * Loads the transcript entry and ensures the user may access it.
     * @param con The database connection
     * @param bundle The messages for error texts
     * @param learningId The learning id of the entry
     * @param assignmentId The id of the user the entry belongs to
     * @return The transcript entry
     */
    private TranscriptEntry2 loadItem(
            Connection con,
            MessageBundle bundle,
            String learningId,
            String assignmentId) {
        // retrieve the course registry entry and verify permission
        CompletionDao completionDao = new CompletionDao(con);
        // The entry is fetched by learning id alone; the ownership test is left to canAccess with
        // the assignment id.
        TranscriptEntry2 entry = completionDao.findEntry(learningId);

        if (false == completionDao.canAccess(ContextManager.getInstance(), entry, assignmentId)) {
            throw new PermissionException(bundle.getString(decodeString(20931, -3932)));
        }

        return entry;
    }

    /**
     * Loads a course and makes sure it can take sessions; getAvailableSessions and enroll both
     * depend on this to reject other course kinds early.
     */
    private Course loadCourse(Connection con, MessageBundle bundle, String learningID) throws BadRequestException {
        // find the course for the given learning id
        Course course = ContextManager.getInstance().getCourseManager().findCourse(con, learningID);

        // The course error carries the raw learning id rather than a bundle message.
        if (null == course) {
            throw new NotFoundException(decodeString(20936, -17372), learningID);
        }

        if (!course.getFeature().hasSessions()) {
            throw new BadRequestException(bundle.getString(decodeString(20930, -25671)));
        }

        return course;
    }

    /**
     * Only checks that the id is present and names a session of this course; whether the user may
     * enroll is checked later.
     */
    private void validateSessionId(MessageBundle bundle, Course course, String sessionId) throws BadRequestException {
        if (StringUtils.isBlank(sessionId)) {
            throw new BadRequestException(bundle.getString(decodeString(20938, -9326)));
        }

        final var session = course.getSessions().get(sessionId);

        if (session == null) {
            throw new NotFoundException(decodeString(20941, -3889), sessionId);
        }
    }

    /**
     * Checks run in order and the first failure throws: a session that prompts the user, then the
     * general enroll rule, then certification rules.
     */
    private void validateEnrollment(Connection con, MessageBundle bundle, Course course, String sessionId, String assignmentId) {
        ContextManager cm = ContextManager.getInstance();

        // sessions whose enrollment prompts the user are rejected
        LearningField session = course.getSessions().get(sessionId);
        if (session.getEnrollmentStatus() == EnrollmentStatus.PROMPT_USER) {
            throw new PermissionException(bundle.getString(decodeString(20933, 19495)));
        }

        if (!EnrollmentValidator.canEnroll(course, sessionId, cm)) {
            throw new PermissionException(bundle.getString(decodeString(20929, 31466)));
        }

        // validate certification rules to determine whether the learner can enroll yet
        if (!cm.getConfig().isCertificationCheckEnabled()) {
            return;
        }

        if (course.getCertifications().isEmpty()) {
            return;
        }

        if (!CourseObject.meetsCertificationRules(course, con, assignmentId, cm, true)) {
            throw new PermissionException(bundle.getString(decodeString(20932, 8508)));
        }
    }

    /**
     * Resolves the enrollment through the user's registry and the offering for this learning id; a
     * null user, a missing registry, offering or enrollment all end in the same
     * PermissionException.
     */
    private CourseEnrollment loadEnrollment(Connection con, MessageBundle bundle, User2 user, String learningId) {
        var cm = ContextManager.getInstance();
        var registry = user != null ? user.getRegistry(cm, cm.getRegistryScope()) : null;
        CourseEnrollment enrollment = null;

        if (registry != null) {
            var offering = LearningSpace.findOffering(con, registry, learningId);
            enrollment = offering != null ? offering.getEnrollment() : null;
        }

        if (enrollment == null) {
            throw new PermissionException(bundle.getString(decodeString(20955, 15556)));
        }

        return enrollment;
    }

    /**
     * Enrolls in the given session.
     */
    private TrainingRecordInfo enrollInSession(
            TransactionContext context,
            Course course,
            CourseEnrollment enrollment,
            String learningId,
            EnrollRequestBody body
    ) throws BadRequestException {
        // Runs validateEnrollment first, then takes one of two routes depending on whether a
        // certification session transfer is allowed for the course's access URL.
        ContextManager cm = ContextManager.getInstance();
        Connection con = context.getConnection();
        MessageBundle bundle = context.getBundle();
        String assignmentId = context.assignmentId().orNull();
        String sessionId = body.getSessionId();

        validateEnrollment(con, bundle, course, sessionId, assignmentId);

        CourseAccessUrl cau = new CourseAccessUrl(cm.getServerUrl());
        // The access URL is resolved for the current user and then used to open catalog settings
        // for the certification check.
        String courseUrl = cau.resolve(con, course, context.assignment()).getUrl();
        CatalogSettings catalogSettings = CatalogSettings.open(con, courseUrl);
        // Copies the current enrollment's ids and status and marks the change as self enrollment;
        // both routes below work from this state.
        EnrollmentState enrollmentState = new EnrollmentState();
        enrollmentState.registryId = enrollment.registryId;
        enrollmentState.userId = enrollment.userId;
        enrollmentState.sessionId = enrollment.sessionId;
        enrollmentState.status = enrollment.getStatus();
        enrollmentState.selfEnrollment = true;

        if (CertificationRecord.isActionAllowed(cm, con, course, ExpirationReason.SESSION_TRANSFER, true, catalogSettings, courseUrl)) {
            // The pending enrollment is kept on the user session only for the duration of the
            // CoursesService call.
            context.getUserSession().getEnrollmentContext().setPendingEnrollment(enrollmentState);

            try {
                return CoursesService.enroll(context, course, sessionId, body, true, learningId);
            } finally {
                // Cleared in finally, so an exception from enroll does not leave a stale pending
                // enrollment on the session.
                context.getUserSession().getEnrollmentContext().setPendingEnrollment((EnrollmentState) null);
            }
        } else {
            ActionResult result;

            try {
                result = EnrollmentProcessor.enroll(
                        context,
                        enrollmentState,
                        sessionId,
                        assignmentId,
                        LoadSource.SELF
                );
            } catch (SQLException e) {
                // A database error is turned into a PermissionException carrying a table text
                // rather than a bundle message.
                throw new PermissionException(decodeString(20943, 25237));
            }

            if (ActionResult.SUCCESSFUL == result) {
                // Returning null on success tells enroll to re-read the training record itself.
                return null;
            }

            // An unmet prerequisite gets its own message; any other failed result gets the generic
            // enroll-denied message.
            if (!Prerequisite.isPrerequisiteFulfilled(result)) {
                throw new PermissionException(bundle.getString(decodeString(20935, 7789)));
            }

            throw new PermissionException(bundle.getString(decodeString(20928, 9068)));
        }
    }

    /**
     * Validates that this user can enroll in the given session
     */
    private void checkEnrollment(
            TransactionContext context,
            Course course,
            String sessionId,
            String learningId,
            LearningField session
    ) {
        // Read at the start; its value decides whether the method returns after a successful
        // enrollment.
        PageContext[] contexts = getPageContexts();
        Connection con = context.getConnection();
        ResourceBundle bundle = context.getBundle();

        User2 user = context.assignment().orNull();
        // Asks the enrollment service whether this user may take the session, as a self enrollment
        // from the knowledge center source with the other flags off.
        ErrorMessage error = context.getEnrollmentService().checkEligibility(
                con,
                bundle,
                context.getAccessControl(),
                course,
                learningId,
                sessionId,
                user,
                false,
                false,
                ApiSource.KNOWLEDGE_CENTER,
                false
        );

        // Enrollment is attempted only when no error, or an error with a blank message key, came
        // back.
        if (error == null || StringUtils.isBlank(error.getMessageKey())) {
            // The service reports failures as a map of messages keyed by learning id instead of
            // throwing.
            Map<String, String> enrollmentErrors = context.getEnrollmentService().enroll(
                    con,
                    bundle,
                    course.getCourseId(),
                    session,
                    sessionId,
                    AccessHelper.from(context),
                    context.isSystemAdministrator(),
                    true,
                    false,
                    context,
                    null,
                    LoadSource.SELF,
                    session.loadDetails(con, false),
                    false,
                    null,
                    0.0,
                    null,
                    context.assignmentId().orNull(),
                    context.getUserSession(),
                    false
            );

            // Only a message for this learning id counts; a blank or missing entry is treated as
            // success.
            if (StringUtils.isNotBlank(enrollmentErrors.get(learningId))) {
                throw new PermissionException(enrollmentErrors.get(learningId));
            }

            if (contexts == null) {
                return;
            }
        }
        throw new PermissionException(bundle.getString(error.getMessageKey()));
    }

    /**
     * Builds the session summary from only the class schedule and enrollment availability sections
     * of the session DTO.
     */
    private AvailableSessionsResponse.AvailableSession toSessionDto(TransactionContext context, Course course, LearningField session) {
        SessionDto dto = CoursesService.getSessionDto(
                context,
                session.getSessionId(),
                session,
                course,
                Arrays.asList(SessionDtoSection.CLASS_SCHEDULE, SessionDtoSection.ENROLLMENT_AVAILABILITY)
        );

        var builder = AvailableSessionsResponse.AvailableSession.builder()
                .session(AvailableSessionsResponse.SessionInfo.builder()
                        .sessionDetails(dto.getSessionDetails())
                        .classSchedule(dto.getClassSchedule())
                        .build());
        List conflicts = null;

        // Scheduling conflicts are reported for non-scheduled courses only; scheduled courses get
        // null.
        if (Feature.SCHEDULED != course.getFeature()) {
            conflicts = dto.getEnrollmentAvailability().getSchedulingConflicts();
        }

        return builder.schedulingConflicts(conflicts).build();
    }

    /**
     * Lets the CourseSession stream reuse the LearningField builder; the cast throws
     * ClassCastException if the session is not a LearningField.
     */
    private AvailableSessionsResponse.AvailableSession toSessionDto(TransactionContext context, Course course, CourseSession session) {
        return toSessionDto(context, course, (LearningField) session);
    }

    /**
     * Outside the select-session phase every session passes; inside it, sessions that prompt the
     * user are dropped.
     */
    private static boolean isAvailableSession(boolean inSelectSessionPhase, CourseSession session) {
        return !inSelectSessionPhase || session.getEnrollmentStatus() != EnrollmentStatus.PROMPT_USER;
    }

    private static boolean isNotPending(CourseSession session) {
        return !session.isPending();
    }

    /**
     * Keeps a session only when it belongs to the learning space scope built from the entry.
     */
    private static boolean matchesSession(LearningSpaceScope learningSpaceScope, ContextManager contextManager, Connection con, CourseSession CourseSession) {
        return LearningSpaceMatcher.matches(CourseSession, learningSpaceScope, contextManager, con);
    }

    /**
     * Same reuse for sessions from the scheduling task list, with the same cast requirement.
     */
    private AvailableSessionsResponse.AvailableSession toSessionDto(TransactionContext context, Course course, LearningSession session) {
        return toSessionDto(context, course, (LearningField) session);
    }

    /**
     * Builds one record by looking up the item's course and progress by learning id, and its
     * completion entry and session assignment by registry id; ids missing from the maps give null
     * arguments.
     */
    private static TrainingRecordsResponse.TrainingRecordDto toTrainingRecordDto(TransactionContext context,
                                                                                 Map<String, Course> courseMap,
                                                                                 Map<String, TranscriptEntry2> entryMap,
                                                                                 Map<String, SessionAssignment> sessionAssignmentMap,
                                                                                 Map<String, Pair<Integer, Float>> progressMap,
                                                                                 TranscriptItem transcriptItem) {
        return TrainingRecordsResponse.TrainingRecordDto.builder()
                .courseCoreInfo(
                        CoursesService.getCourseCoreInfo(
                                context,
                                courseMap.get(transcriptItem.getLearningId())
                        ))
                .trainingRecordInfo(
                        CoursesService.getTrainingRecordInfo(
                                context,
                                entryMap.get(transcriptItem.getRegistryId()),
                                courseMap.get(transcriptItem.getLearningId()),
                                sessionAssignmentMap.get(transcriptItem.getRegistryId()),
                                progressMap.get(transcriptItem.getLearningId()),
                                context.assignment().orNull(),
                                false
                        )
                ).build();
    }

    /**
     * Membership test against the learning ids returned by the keyword search.
     */
    private static boolean containsLearningId(Set<String> matchingTranscriptItemIds, TranscriptItem i) {
        return matchingTranscriptItemIds.contains(i.getLearningId());
    }

    /**
     * Used when no keyword is given, so the predicate chain still has a starting point.
     */
    private static boolean alwaysTrue(TranscriptItem i) {
        return true;
    }

    /**
     * Strict: the assigned date must be later than the start instant.
     */
    private static boolean matchesStart(DateTime assignedDateStart, TranscriptItem i) {
        return i.getAssignedDate().isAfter(new Timestamp(assignedDateStart.getMillis()));
    }

    /**
     * Strict: the assigned date must be earlier than the end instant.
     */
    private static boolean matchesEnd(DateTime assignedDateEnd, TranscriptItem i) {
        return i.getAssignedDate().isBefore(new Timestamp(assignedDateEnd.getMillis()));
    }

    /**
     * Used for the delivery_format filter, matched against the item's format code.
     */
    private static boolean matchesFirstList(List<String> firstList, TranscriptItem entry) {
        return firstList.contains(entry.getDeliveryFormat().getFormatCode());
    }

    /**
     * Used for the courseTypes filter, matched against the item's course type code.
     */
    private static boolean matchesSecondList(List<String> secondList, TranscriptItem entry) {
        return secondList.contains(entry.getCourseType().getTypeCode());
    }

    /**
     * Unwraps a loader tree node into its transcript item.
     */
    private static TranscriptItem toTranscriptItem(TreeNode txnNode) {
        return (TranscriptItem) txnNode.value;
    }

    /**
     * Delegates to the shared custom order from RecordComparators.
     */
    private static int compareItems(TranscriptItem arg0, TranscriptItem arg1) {
        return RecordComparators.customOrder().compare(arg0, arg1);
    }

    /**
     * Reads the status field directly; every status except the administrative entry passes.
     */
    private static boolean isNotAdministrative(TranscriptItem transcriptItem) {
        return transcriptItem.status != CourseStatus.ADMINISTRATIVE_ENTRY;
    }

    /**
     * Replaces the shared static array used by getTrainingRecords, enroll and checkEnrollment.
     */
    public static void setPageContexts(PageContext[] v) {
        pageContexts = v;
    }

    public static PageContext[] getPageContexts() {
        return pageContexts;
    }

    private static Exception passThrough(Exception e) {
        return e;
    }

    // unmasks a table entry once, keyed by its first character and the two bytes of j, and caches the result
    private static String decodeString(int i, int j) {
        // The first argument, XORed with a constant and cut to 16 bits, selects the table slot; it
        // must land in 0..20.
        int index = (i ^ 0x51ca) & 0xffff;
        // Work runs only on the first request for a slot; later calls return the cached string
        // whatever j is passed.
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int offset;
            // The low byte of the entry's first character picks an offset from a fixed 256-way
            // table; values above 254 use the default.
            switch (chars[0] & 0xff) {
                case 0: offset = 51; break;
                case 1: offset = 128; break;
                case 2: offset = 203; break;
                case 3: offset = 93; break;
                case 4: offset = 179; break;
                case 5: offset = 53; break;
                case 6: offset = 252; break;
                case 7: offset = 107; break;
                case 8: offset = 154; break;
                case 9: offset = 3; break;
                case 10: offset = 146; break;
                case 11: offset = 143; break;
                case 12: offset = 16; break;
                case 13: offset = 177; break;
                case 14: offset = 13; break;
                case 15: offset = 144; break;
                case 16: offset = 216; break;
                case 17: offset = 199; break;
                case 18: offset = 133; break;
                case 19: offset = 213; break;
                case 20: offset = 214; break;
                case 21: offset = 116; break;
                case 22: offset = 244; break;
                case 23: offset = 158; break;
                case 24: offset = 215; break;
                case 25: offset = 124; break;
                case 26: offset = 39; break;
                case 27: offset = 188; break;
                case 28: offset = 131; break;
                case 29: offset = 73; break;
                case 30: offset = 67; break;
                case 31: offset = 74; break;
                case 32: offset = 48; break;
                case 33: offset = 35; break;
                case 34: offset = 29; break;
                case 35: offset = 156; break;
                case 36: offset = 44; break;
                case 37: offset = 47; break;
                case 38: offset = 40; break;
                case 39: offset = 113; break;
                case 40: offset = 8; break;
                case 41: offset = 175; break;
                case 42: offset = 83; break;
                case 43: offset = 204; break;
                case 44: offset = 202; break;
                case 45: offset = 123; break;
                case 46: offset = 21; break;
                case 47: offset = 172; break;
                case 48: offset = 122; break;
                case 49: offset = 34; break;
                case 50: offset = 85; break;
                case 51: offset = 221; break;
                case 52: offset = 190; break;
                case 53: offset = 76; break;
                case 54: offset = 70; break;
                case 55: offset = 80; break;
                case 56: offset = 155; break;
                case 57: offset = 112; break;
                case 58: offset = 145; break;
                case 59: offset = 208; break;
                case 60: offset = 9; break;
                case 61: offset = 193; break;
                case 62: offset = 120; break;
                case 63: offset = 231; break;
                case 64: offset = 195; break;
                case 65: offset = 254; break;
                case 66: offset = 61; break;
                case 67: offset = 1; break;
                case 68: offset = 241; break;
                case 69: offset = 19; break;
                case 70: offset = 57; break;
                case 71: offset = 11; break;
                case 72: offset = 132; break;
                case 73: offset = 180; break;
                case 74: offset = 167; break;
                case 75: offset = 36; break;
                case 76: offset = 205; break;
                case 77: offset = 169; break;
                case 78: offset = 5; break;
                case 79: offset = 111; break;
                case 80: offset = 90; break;
                case 81: offset = 105; break;
                case 82: offset = 242; break;
                case 83: offset = 181; break;
                case 84: offset = 121; break;
                case 85: offset = 129; break;
                case 86: offset = 104; break;
                case 87: offset = 201; break;
                case 88: offset = 174; break;
                case 89: offset = 30; break;
                case 90: offset = 212; break;
                case 91: offset = 243; break;
                case 92: offset = 173; break;
                case 93: offset = 251; break;
                case 94: offset = 194; break;
                case 95: offset = 142; break;
                case 96: offset = 18; break;
                case 97: offset = 219; break;
                case 98: offset = 43; break;
                case 99: offset = 102; break;
                case 100: offset = 69; break;
                case 101: offset = 226; break;
                case 102: offset = 187; break;
                case 103: offset = 200; break;
                case 104: offset = 198; break;
                case 105: offset = 62; break;
                case 106: offset = 41; break;
                case 107: offset = 197; break;
                case 108: offset = 103; break;
                case 109: offset = 234; break;
                case 110: offset = 117; break;
                case 111: offset = 255; break;
                case 112: offset = 68; break;
                case 113: offset = 59; break;
                case 114: offset = 170; break;
                case 115: offset = 75; break;
                case 116: offset = 178; break;
                case 117: offset = 46; break;
                case 118: offset = 92; break;
                case 119: offset = 56; break;
                case 120: offset = 14; break;
                case 121: offset = 82; break;
                case 122: offset = 163; break;
                case 123: offset = 0; break;
                case 124: offset = 86; break;
                case 125: offset = 101; break;
                case 126: offset = 211; break;
                case 127: offset = 222; break;
                case 128: offset = 81; break;
                case 129: offset = 23; break;
                case 130: offset = 58; break;
                case 131: offset = 186; break;
                case 132: offset = 141; break;
                case 133: offset = 31; break;
                case 134: offset = 135; break;
                case 135: offset = 45; break;
                case 136: offset = 183; break;
                case 137: offset = 7; break;
                case 138: offset = 91; break;
                case 139: offset = 20; break;
                case 140: offset = 118; break;
                case 141: offset = 42; break;
                case 142: offset = 150; break;
                case 143: offset = 223; break;
                case 144: offset = 71; break;
                case 145: offset = 37; break;
                case 146: offset = 64; break;
                case 147: offset = 228; break;
                case 148: offset = 245; break;
                case 149: offset = 149; break;
                case 150: offset = 238; break;
                case 151: offset = 137; break;
                case 152: offset = 28; break;
                case 153: offset = 168; break;
                case 154: offset = 77; break;
                case 155: offset = 65; break;
                case 156: offset = 110; break;
                case 157: offset = 185; break;
                case 158: offset = 60; break;
                case 159: offset = 115; break;
                case 160: offset = 79; break;
                case 161: offset = 78; break;
                case 162: offset = 33; break;
                case 163: offset = 38; break;
                case 164: offset = 164; break;
                case 165: offset = 55; break;
                case 166: offset = 207; break;
                case 167: offset = 138; break;
                case 168: offset = 232; break;
                case 169: offset = 162; break;
                case 170: offset = 130; break;
                case 171: offset = 98; break;
                case 172: offset = 50; break;
                case 173: offset = 253; break;
                case 174: offset = 63; break;
                case 175: offset = 88; break;
                case 176: offset = 233; break;
                case 177: offset = 12; break;
                case 178: offset = 10; break;
                case 179: offset = 229; break;
                case 180: offset = 84; break;
                case 181: offset = 235; break;
                case 182: offset = 191; break;
                case 183: offset = 49; break;
                case 184: offset = 157; break;
                case 185: offset = 250; break;
                case 186: offset = 72; break;
                case 187: offset = 140; break;
                case 188: offset = 247; break;
                case 189: offset = 148; break;
                case 190: offset = 32; break;
                case 191: offset = 220; break;
                case 192: offset = 176; break;
                case 193: offset = 217; break;
                case 194: offset = 171; break;
                case 195: offset = 54; break;
                case 196: offset = 27; break;
                case 197: offset = 192; break;
                case 198: offset = 109; break;
                case 199: offset = 4; break;
                case 200: offset = 182; break;
                case 201: offset = 147; break;
                case 202: offset = 153; break;
                case 203: offset = 94; break;
                case 204: offset = 249; break;
                case 205: offset = 17; break;
                case 206: offset = 246; break;
                case 207: offset = 248; break;
                case 208: offset = 209; break;
                case 209: offset = 22; break;
                case 210: offset = 210; break;
                case 211: offset = 89; break;
                case 212: offset = 127; break;
                case 213: offset = 206; break;
                case 214: offset = 189; break;
                case 215: offset = 100; break;
                case 216: offset = 66; break;
                case 217: offset = 160; break;
                case 218: offset = 239; break;
                case 219: offset = 95; break;
                case 220: offset = 230; break;
                case 221: offset = 196; break;
                case 222: offset = 139; break;
                case 223: offset = 52; break;
                case 224: offset = 96; break;
                case 225: offset = 15; break;
                case 226: offset = 24; break;
                case 227: offset = 151; break;
                case 228: offset = 2; break;
                case 229: offset = 126; break;
                case 230: offset = 26; break;
                case 231: offset = 224; break;
                case 232: offset = 99; break;
                case 233: offset = 6; break;
                case 234: offset = 114; break;
                case 235: offset = 166; break;
                case 236: offset = 240; break;
                case 237: offset = 136; break;
                case 238: offset = 159; break;
                case 239: offset = 218; break;
                case 240: offset = 237; break;
                case 241: offset = 25; break;
                case 242: offset = 106; break;
                case 243: offset = 108; break;
                case 244: offset = 184; break;
                case 245: offset = 225; break;
                case 246: offset = 125; break;
                case 247: offset = 87; break;
                case 248: offset = 97; break;
                case 249: offset = 119; break;
                case 250: offset = 227; break;
                case 251: offset = 236; break;
                case 252: offset = 161; break;
                case 253: offset = 134; break;
                case 254: offset = 152; break;
                default: offset = 165; break;
            }
            // The low byte of j minus the offset, wrapped into 0..255; for example a low byte of
            // 10 with an offset of 30 gives 10 - 30 + 256 = 236.
            int seedLow = (j & 0xff) - offset;
            if (seedLow < 0) {
                seedLow += 256;
            }
            // The same for bits 8 to 15 of j, giving a second seed used for odd positions.
            int seedHigh = ((j & 0xffff) >>> 8) - offset;
            if (seedHigh < 0) {
                seedHigh += 256;
            }
            // Even positions use seedLow and odd positions seedHigh, each seed following its own
            // chain.
            for (int i1 = 0; i1 < chars.length; i1++) {
                if ((i1 % 2) == 0) {
                    chars[i1] = (char) (chars[i1] ^ seedLow);
                    // Each seed is rotated right by three bits within a byte (for example 1
                    // becomes 32) and XORed with the character just produced, so each output
                    // depends on all earlier ones at the same parity.
                    seedLow = ((seedLow >>> 3 | seedLow << 5) ^ chars[i1]) & 0xff;
                } else {
                    chars[i1] = (char) (chars[i1] ^ seedHigh);
                    seedHigh = ((seedHigh >>> 3 | seedHigh << 5) ^ chars[i1]) & 0xff;
                }
            }
            // Interned and cached, so repeated lookups of the same slot return the same instance.
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }
}
