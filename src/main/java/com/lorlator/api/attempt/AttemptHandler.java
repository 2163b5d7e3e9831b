/*
 * Runs assessment attempts for the API: it checks that a user may open or submit an assessment,
 * finds or creates the candidate session, scores and records a submission, saves selected answers,
 * and returns the attempt as a rendered page, JSON or a feedback page. The two request flows,
 * showAttempt and showResultsPage, both go through resolveAttempt and then verifyAttemptAllowed;
 * for a new session they call submitAttempt, which reloads the transcript entry, sums the page
 * scores, records them and marks pages and the course object as attempted. Every method uses the
 * instance's connection, context and bundle. The loops over results, pages and selections read the
 * static loop guard, which the static initializer sets to a non-null array before any instance
 * exists. Message keys come from decodeString, which decodes each entry of a string table on first
 * use and caches it.
 */
package com.lorlator.api.attempt;

import com.google.common.base.Functions;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.JsonObject;
import com.lorlator.aicc.runtime.data.session.AiccSessionState;
import com.lorlator.hierarchy.Clock;
import com.lorlator.api.ApiResponses;
import com.lorlator.api.rest.json.AttemptJson;
import com.lorlator.view.catalog.CatalogItem;
import com.lorlator.appl.questionpool.RuntimeFlags;
import com.lorlator.appl.questionpool.PoolHierarchy;
import com.lorlator.appl.questionpool.model.ScoringRule;
import com.lorlator.appl.questionpool.scoring.MultipleChoiceRule;
import com.lorlator.appl.assessment.AssessmentException;
import com.lorlator.appl.assessment.NoQuestionsException;
import com.lorlator.appl.assessment.QuestionCountException;
import com.lorlator.appl.assessment.ValidationErrorsException;
import com.lorlator.appl.assessment.ResponseValidationException;
import com.lorlator.appl.assessment.PoolQuestionCountException;
import com.lorlator.appl.assessment.MessageKeyException;
import com.lorlator.appl.assessment.Assessment;
import com.lorlator.appl.assessment.SubmissionOptions;
import com.lorlator.appl.assessment.QuestionResponse;
import com.lorlator.appl.assessment.ResultItem;
import com.lorlator.appl.assessment.CandidateSession;
import com.lorlator.appl.assessment.attempt.Attempt;
import com.lorlator.appl.assessment.attempt.AttemptScore;
import com.lorlator.appl.ar.result.FormPage;
import com.lorlator.appl.content.ContentItemDao;
import com.lorlator.appl.content.Resource;
import com.lorlator.appl.content.RunTimeEnvironment;
import com.lorlator.appl.content.Session;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.Course;
import com.lorlator.appl.course.CourseObject;
import com.lorlator.appl.esignature.ESignatureContext;
import com.lorlator.appl.cache.CourseCatalog;
import com.lorlator.appl.language.LanguageResolver2;
import com.lorlator.appl.transcript.TranscriptEntry2;
import com.lorlator.appl.transcript.LoadSource;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ServiceLocator;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.assessment.CandidateSessionDao;
import com.lorlator.dao.appl.forms.pages.FormPageDao;
import com.lorlator.dao.localized.QuestionDao;
import com.lorlator.dao.appl.transcript.TranscriptDao;
import com.lorlator.dao.completion.CompletionDao;
import com.lorlator.net.HttpStatus;
import com.lorlator.page.PageData;
import com.lorlator.page.PageElement;
import com.lorlator.security.ResultFactory;
import com.lorlator.security.SecurityContext;
import com.lorlator.servlet.DefaultHttpResponse;
import com.lorlator.servlet.HttpResponse;
import com.lorlator.servlet.Servlets;
import com.lorlator.store.ResultContainer;
import com.lorlator.transcript.course.AttemptTracker;
import com.lorlator.tx.test.manage.EditTest;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.Pair;
import com.lorlator.util.Validate;
import com.lorlator.util.TimeSpan;
import com.lorlator.util.DateRange;
import com.lorlator.util.Messages;
import com.lorlator.util.logging.LogFactory;
import com.lorlator.util.logging.LogLevel;
import com.lorlator.screen.TemplateRenderer;
import com.lorlator.view.PageContext;
import com.lorlator.view.test.player.AssessmentViews;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringUtils;

/**
 * Base class for the attempt handlers.
 */
public abstract class AttemptHandler implements AttemptEndpoint {
    public static final int NORMAL_MODE = 1;
    public static final int RETRY_MODE = 2;
    public static final int REVIEW_MODE = 2;
    /**
     * Assigned at the end of the static initializer, after encodedStrings is filled, because
     * decodeString reads that table and would fail if called earlier.
     */
    public static final String ATTEMPT_PREFIX;
    /**
     * Source of the settings, session, course catalog, calendar factory, site and preview mode
     * that the checks and renderers read; it is set once and never reassigned.
     */
    protected final ContextManager context;
    /**
     * Shared by every DAO and static data call in this class; saveAnswers commits it when
     * auto-commit is off, so the submission and everything written before it on this connection
     * are committed together.
     */
    protected final Connection connection;
    /**
     * Supplies the MessageFormat patterns for date, delay and count messages, and the locale used
     * to localize validation errors in the two request flows.
     */
    protected final ResourceBundle bundle;

    /**
     * Stores the collaborators as given, without checks; a null connection or context only fails
     * on the first call that uses it.
     */
    public AttemptHandler(
        final ContextManager context,
        final Connection connection,
        final ResourceBundle bundle
    ) {
        this.context = context;
        this.connection = connection;
        this.bundle = bundle;
    }

    /**
     * Builds a 400 response that carries the message in its status and is flagged as an error; the
     * request flows use it when resolving the session or validating selections fails.
     */
    protected static DefaultHttpResponse badRequest(final String message) {
        return ApiResponses
            .badRequest(HttpStatus.BAD_REQUEST.withMessage(message))
            .asError(true);
    }

    /**
     * Builds a 403 response flagged as an error; the request flows return it for rule violations
     * found after the session has been resolved.
     */
    protected static DefaultHttpResponse forbidden(final String message) {
        return ApiResponses.forbidden(HttpStatus.FORBIDDEN.withMessage(message))
            .asError(true);
    }

    /**
     * Builds a 404 response flagged as an error, carrying the message in its status.
     */
    protected static DefaultHttpResponse notFound(final String message) {
        return ApiResponses.notFound(HttpStatus.NOT_FOUND.withMessage(message))
            .asError(true);
    }

    /**
     * Throws AttemptException, with a message localized for the user, unless the user owns the
     * transcript entry and the entry's status allows another attempt.
     */
    protected void checkAttemptAccess(
        final TranscriptEntry2 transcriptEntry,
        final User2 user)
        throws AttemptException {
        // Ownership is checked first, so the status rules below never apply to an entry that
        // belongs to a different user.
        final TranscriptDao transcriptDao = new TranscriptDao(this.connection);
        if (!transcriptDao.isOwnedBy(transcriptEntry.getSessionKey(), user.getId()))
            throw new AttemptException(
                Messages.getString2(decodeString(-28888, -24076), user.getLocale()));

        // Entries that have not started, or that are in process, may always be attempted.
        if (transcriptEntry.getStatus() == CourseStatus.NOT_STARTED)
            return;
        if (transcriptEntry.getStatus() == CourseStatus.IN_PROCESS)
            return;
        // A finished entry passes only when its course settings allow a retake; isFinished decides
        // which statuses count as finished.
        if (transcriptEntry.getCourseSettings().allowsRetake()
            && CourseStatus.isFinished(transcriptEntry.getStatus()))
            return;
        // Reached for every other case, for example a finished entry whose course disallows
        // retakes.
        throw new AttemptException(
            Messages.getString2(decodeString(-28887, 19777),
                                user.getLocale()));
    }

    /**
     * Ensures that every response on a mandatory page has one of the accepted statuses.
     *
     * @throws ResponseValidationException if a response on a mandatory page has another status
     */
    private void validateResponses(final CandidateSession candidateSession) throws ResponseValidationException {
        // The guard is read once; while it is non-null, as the static initializer makes it, the
        // loops below visit every result and every response.
        final int[] loopGuard = getLoopGuard();
        // Maps.uniqueIndex throws IllegalArgumentException when two pages produce the same key
        // through FormPageKeyFunction, so every page of the form needs a distinct key.
        final ImmutableMap formPageByKey =
            Maps.uniqueIndex(candidateSession.getForm().getPages(),
                             new FormPageKeyFunction(this));

        // Each result is checked against the page it belongs to; results on pages that are not
        // mandatory are skipped without looking at their responses.
        for (final ResultItem resultItem : candidateSession.getResults()) {
            // A result whose page key has no entry in the index gets null from the map, and the
            // isMandatory call on it throws NullPointerException.
            if (((FormPage) formPageByKey.get(resultItem.getPageKey())).isMandatory())
                for (final QuestionResponse response : resultItem.getResponses()) {
                    // Inside this switch, continue moves on to the next response. Statuses 1, 2
                    // and 7 therefore pass while the guard is non-null; with a null guard they
                    // fall through to default and throw. For statuses 1, 7 and 3 on a mandatory
                    // page, the third response throws.
                    switch (response.getStatus()) {
                        case 1:
                        case 2:
                        case 7:
                            if (loopGuard != null)
                                continue;
                        default:
                            // The first response that fails aborts the whole check, so later
                            // results are never examined.
                            throw new ResponseValidationException(decodeString(-28886, -29906));
                    }
                }
            // With a null guard only the first result is examined.
            if (loopGuard == null)
                break;
        }
    }

    /**
     * Entry check for viewing: passing false skips the retake delay and the attempt count, which
     * are enforced only when an attempt is about to be submitted.
     */
    protected void verifyCanEnter(
        final User2 user,
        final Assessment assessment)
        throws AttemptException {
        this.verifyAttemptAllowed(
            user,
            assessment,
            false);
    }

    /**
     * Ensures that an attempt satisfies the constraints provided by {@code assessment}.
     *
     * @param user         the user making the attempt
     * @param assessment   the assessment configuration
     * @param willSubmit   if the attempt will be submitted
     *
     * @throws AttemptException if the attempt violates a constraint
     */
    protected void verifyAttemptAllowed(
        final User2 user,
        final Assessment assessment,
        final boolean willSubmit)
        throws AttemptException {
        // A disabled assessment is rejected before any date or count is looked at.
        if (!assessment.isEnabled())
            throw new AttemptException(
                Messages.getString2(decodeString(-28895, 3959),
                                    user.getLocale()));

        // Access is checked against the current preview mode; a failure reuses the message key of
        // the disabled case, so the user cannot tell the two apart.
        if (!EditTest.isAccessible(this.connection, assessment, this.context.getPreviewMode()))
            throw new AttemptException(
                Messages.getString2(
                    decodeString(-28895, 3959),
                    user.getLocale()));

        // One timestamp is taken and used for every comparison below, so the pending count, the
        // window and the delay are all judged at the same instant.
        final Timestamp now = Clock.now();
        // An enabled author override skips only the pending-question check; the date window and
        // the submission limits still apply to authors.
        final boolean isAuthor = this.context.getSettings().getAuthorOverride().isEnabled();
        // Any positive count of pending questions in the assessment's pool at the current time
        // blocks the attempt.
        if (!isAuthor
            && QuestionDao.countPending(this.connection, assessment.getPoolId(), now) > 0)
            throw new AttemptException(
                Messages.getString2(
                    decodeString(-28869, -7895),
                    user.getLocale()));

        // A null opening or closing date leaves that side of the window unbounded.
        final Date openingDate = assessment.getOpenDate();
        final Date closingDate = assessment.getCloseDate();

        // Make sure that the test is open.
        if (openingDate != null
            && openingDate.after(now))
            throw new AttemptException(MessageFormat.format(this.bundle.getString(decodeString(-28875, 13465)),
                                             openingDate));
        // Strict comparisons: an attempt made exactly at the opening or the closing instant is
        // allowed. A test that closed at 09:00 rejects an attempt at 09:01 and puts the closing
        // date into the message.
        if (closingDate != null
            && closingDate.before(now))
            throw new AttemptException(MessageFormat.format(this.bundle.getString(decodeString(-28885, 10716)),
                                             closingDate));

        // Only submissions are limited by the delay between attempts and by the maximum number of
        // attempts.
        if (willSubmit) {
            // enforce the delay between attempts
            final Date lastAttempt = Attempt.getLastAttemptDate(this.connection, assessment.getPoolId(), user.getId());
            // With no earlier attempt there is nothing to wait for, so only the maximum count is
            // checked.
            if (lastAttempt != null) {
                // A next-attempt time stored for the pool and user takes precedence. Only when
                // none is stored is the retake delay added to the last attempt date through the
                // context's calendar factory; a delay of 2 hours after an attempt at 10:00 allows
                // the next one from 12:00.
                final TimeSpan minimumDelay = assessment.getRetakeDelay();
                final Timestamp lastAttemptAllowed = new Attempt(this.connection).getNextAttemptTime(assessment.getPoolId(), user.getId());
                final Date allowNextAttemptAfter = lastAttemptAllowed == null ?
                                                   minimumDelay.addTo(lastAttempt, this.context.getCalendarFactory()) :
                                                   new Date(lastAttemptAllowed.getTime());
                // now.before gives the wait boundary the same treatment as the window: with a
                // boundary of 12:00, an attempt at 11:59 throws with both dates in the message,
                // and one at 12:00 passes.
                if (now.before(allowNextAttemptAfter))
                    throw new AttemptException(MessageFormat.format(this.bundle.getString(decodeString(-28868, -6394)),
                                                     lastAttempt,
                                                     allowNextAttemptAfter));
            }

            // enforce the maximum number of attempts
            if (Attempt.countAttempts(this.connection,
                          user.getId(),
                          assessment.getPoolId()) < assessment.getMaxAttempts()
                || assessment.getMaxAttempts() <= 0)
                return;
            // Reached only when the recorded count is at least a positive maximum. With a maximum
            // of 3, two attempts return and three throw; a maximum of 0 or less never throws here.
            throw new AttemptException(this.bundle.getString(decodeString(-28867, 22200)));
        }
    }

    /**
     * Builds the feedback page of an attempt.
     *
     * @param container the object containing the results of the attempt
     */
    protected DefaultHttpResponse buildFeedbackResponse(
        final ResultContainer container,
        final String candidateSessionGuid,
        final TranscriptEntry2 transcriptEntry,
        final String sessionId,
        final boolean is11Milestone) {
        // The locale code comes from the language resolved for the transcript entry, not from the
        // user, so the session element is rendered for the course's language.
        final String locale =
            LanguageResolver2.resolve(this.connection, this.context.getCourseCatalog(), transcriptEntry)
                .getLocaleCode();
        // The session element is added before the container element, and renderers receive them in
        // that order.
        final List<PageElement> elements = Lists.newArrayList();
        // The session element carries the session id, the resolved locale and the milestone flag;
        // the container element carries the results container and the candidate session GUID.
        elements.add(new PageElement(decodeString(-28883, 22001),
                                      new SessionElement(this,
                                                                                  sessionId,
                                                                                  locale,
                                                                                  is11Milestone)));
        elements.add(new PageElement(decodeString(-28866, -5961),
                                      new ContainerElement(this,
                                                                                  container,
                                                                                  candidateSessionGuid)));

        // In the milestone branch the elements are rendered into a file template under the site
        // path, with empty page data; this branch leaves the loop guard unchanged.
        if (is11Milestone) {
            final String fileName = Servlets.sitePath(this.context.getSite(),
                                                      decodeString(-28877, -1457));
            return HttpResponse.ok(
                TemplateRenderer
                    .renderFile(fileName,
                                           Functions.constant(PageData
                                                                  .NONE),
                                           elements));
        }

        // The elements are rendered without a template file.
        final DefaultHttpResponse response = HttpResponse.ok(TemplateRenderer.render(elements));
        // When a page context exists, the shared guard is replaced by a fresh non-null array. The
        // guard is static, so the change affects every handler instance and thread.
        if (PageContext.getCurrent() != null)
            setLoopGuard(new int[2]);
        return response;
    }

    /**
     * Returns the candidate session to use, paired with true when it was just created. An existing
     * session that matches the attempt is reused; a requested GUID has to match that session; a
     * new session is created only when none exists and no GUID was requested.
     */
    protected Pair<CandidateSession, Boolean> resolveAttempt(
        final CandidateSessionDao candidateSessionDao,
        final String candidateSessionGuid,
        final TranscriptEntry2 transcriptEntry,
        final User2 user,
        final Assessment assessment)
        throws AttemptException,
               AssessmentException {
        // resolve existing, or create a new one
        final boolean isNew;
        final CandidateSession candidateSession;
        // The existing session is found through the attempt stored for this pool and transcript
        // entry, not through the requested GUID.
        final String existingSessionId =
            Attempt.findSessionGuid(this.connection,
                          assessment.getPoolId(),
                          transcriptEntry.getId());
        // A stored GUID whose session the DAO cannot find is treated the same as having no
        // session.
        final Optional<CandidateSession> existingSession = existingSessionId != null
                                                           ? candidateSessionDao.findByGuid(existingSessionId)
                                                           : Optional.<CandidateSession>absent();
        if (existingSession.isPresent()) {
            isNew = false;
            candidateSession = existingSession.get();
            // A non-blank GUID that differs from the existing session's GUID is rejected. With
            // existing "A", a request for "B" throws; a blank request reuses "A".
            if (StringUtils.isNotBlank(candidateSessionGuid)
                && !candidateSession.getGuid().equals(candidateSessionGuid))
                throw new AttemptException(
                    Messages.getString2(
                        decodeString(-28865,
                                            -30623),
                        user.getLocale()));
        } else if (StringUtils.isNotBlank(candidateSessionGuid))
            throw new AttemptException(
                Messages.getString2(
                    decodeString(-28865, -30623),
                    user.getLocale()));
        else {
            // Creating the session is the only side effect of this method; the caller decides
            // whether to submit it, based on the flag.
            isNew = true;
            candidateSession = this.createAttempt(transcriptEntry, user, assessment);
        }
        // The boolean is true only when the session was created in this call.
        return Pair.of(candidateSession, isNew);
    }

    /**
     * Flow for viewing an attempt: it resolves or creates the session, validates responses,
     * verifies access, submits a newly created session, then renders the attempt JSON and the
     * question elements. Checked failures are turned into 400 or 403 responses; an SQLException
     * becomes a RuntimeException.
     */
    protected DefaultHttpResponse showAttempt(
        final User2 user,
        final TranscriptEntry2 transcriptEntry,
        final String assessmentCode) {
        final CourseCatalog courseCatalog = this.context.getCourseCatalog();
        final CandidateSessionDao candidateSessionDao =
            new CandidateSessionDao(this.connection);
        // The assessment is loaded by code and used without a null check, so every later call
        // assumes the code exists.
        final Assessment assessment = Assessment.loadByCode(this.connection, assessmentCode);

        try {
            CandidateSession candidateSession;
            final Pair<CandidateSession, Boolean> candidateSessionResolution;
            try {
                // A null requested GUID means the mismatch rule in resolveAttempt never applies
                // here; an existing session is reused, and otherwise a new one is created.
                candidateSessionResolution =
                    this.resolveAttempt(candidateSessionDao,
                                        null,
                                        transcriptEntry,
                                        user,
                                        assessment);
            } catch (final AttemptException e) {
                // Only failures while resolving the session give 400; AttemptExceptions from later
                // checks are caught by the outer handler and give 403.
                return badRequest(e.getMessage());
            }
            candidateSession = candidateSessionResolution.getFirst();
            final boolean isNew = candidateSessionResolution.getSecond();

            // validate that the user can take the assessment
            this.validateResponses(candidateSession);
            // isNew is passed as willSubmit, so the retake delay and the attempt count are
            // enforced only when this request creates, and then submits, a session.
            this.verifyAttemptAllowed(user,
                                      assessment,
                                      isNew);
            // a new attempt is submitted and reloaded
            if (isNew) {
                // The user's id is passed as the session id, which submitAttempt passes on to
                // reloadAttempt, to the e-signature context and to score recording.
                this.submitAttempt(transcriptEntry,
                                   user.getId(),
                                   assessment,
                                   candidateSession,
                                   user);
                // The session is read again so that score and JSON reflect what submission stored;
                // when the DAO finds nothing, orNull yields null and the calls that follow fail on
                // it.
                candidateSession = candidateSessionDao.findByGuid(
                    candidateSession.getGuid())
                    .orNull();
            }
            // The score is recomputed from the pool's form pages and the session's results,
            // independently of the score that submission recorded.
            final float score =
                this.calculateScore(assessment.getPoolId(),
                                    candidateSession);
            // The question data per question path feeds both the JSON and the per-question page
            // elements.
            final Map<String, RuntimeFlags> answers =
                this.mapAnswers(courseCatalog, candidateSession);
            // No score data is passed here, unlike showResultsPage; the flag passed is the
            // negation of isScored.
            final JsonObject attemptJson = AttemptJson.toJson(assessment,
                                                                                  score,
                                                                                  candidateSession,
                                                                                  answers,
                                                                                  this.bundle,
                                                                                  null,
                                                                                  !AssessmentViews.isScored(assessment),
                                                                                  this.resolveHref(
                                                                                      transcriptEntry.getId(),
                                                                                      candidateSession.getGuid()));

            // The attempt JSON element is added first, followed by one element per answered
            // question.
            final PageElement attemptJsonElement =
                new PageElement(decodeString(-28881, -18199),
                              new AttemptJsonElement(this, attemptJson));
            final List<PageElement> elements = Lists.newArrayList();
            elements.add(attemptJsonElement);
            // The question elements come from the same answers map that was used for the JSON, so
            // both describe the same questions.
            elements.addAll(AttemptJson.toElements(this.context, answers));
            return HttpResponse.ok(TemplateRenderer.render(elements));
        } catch (final AttemptException e) {
            // Access and rule violations found after the session was resolved give 403 with the
            // exception message.
            return forbidden(e.getMessage());
        } catch (final AssessmentException e) {
            try {
                // throwSpecific rethrows the exception as one of its specific subtypes, which are
                // handled below; if it returns normally, the AssertionError marks that as
                // impossible.
                e.throwSpecific();
                throw new AssertionError();
            } catch (final QuestionCountException e1) {
                // The count from the exception is formatted into the bundle's question-count
                // message.
                return forbidden(MessageFormat.format(this.bundle.getString(decodeString(-28871, 6529)),
                                                       e1.getCount()));
            } catch (final PoolQuestionCountException e1) {
                // The pool id is resolved to its code through the pool hierarchy and the catalog,
                // so the message names the pool together with the count.
                final String poolCode = PoolHierarchy.resolveCode(this.connection, e1.getPoolId(), courseCatalog);
                return forbidden(MessageFormat.format(this.bundle.getString(decodeString(-28882, 7531)),
                                                       e1.getCount(),
                                                       poolCode));
            } catch (final NoQuestionsException e1) {
                return forbidden(this.bundle.getString(decodeString(-28880, 13271)));
            } catch (final ResponseValidationException | ValidationErrorsException e1) {
                // Only the first validation error is reported, localized for the bundle's locale;
                // the rest are dropped.
                return forbidden(e1.getErrors()
                                    .get(0)
                                    .localize(this.bundle.getLocale()));
            }
        } catch (final MessageKeyException e) {
            // The exception carries a bundle key; it is looked up directly, without arguments.
            return forbidden(this.bundle.getString(e.getMessageKey()));
        } catch (final SQLException e) {
            // Database failures are not turned into HTTP errors; they are rethrown as unchecked
            // exceptions with a message localized for the user and the cause attached.
            throw new RuntimeException(Messages.getString2(decodeString(-28879, -28275),
                                                           user.getLocale()),
                                       e);
        }
    }

    /**
     * Creates the candidate session for the assessment's pool and the transcript entry's id and
     * attempt key, using the session's time zone preference and the environment's language.
     */
    protected CandidateSession createAttempt(
        final TranscriptEntry2 transcriptEntry,
        final User2 user,
        final Assessment assessment)
        throws AssessmentException {
        return CandidateSession.create(this.connection,
                                       assessment.getPoolId(),
                                       false,
                                       transcriptEntry.getId(),
                                       transcriptEntry.getAttemptKey(),
                                       user,
                                       this.context.getSession().getPreferences().getTimeZone(),
                                       this.context.getEnvironment().getLanguage(),
                                       false,
                                       null);
    }

    /**
     * Supplied by each subclass: the link placed in the attempt JSON for a transcript entry and
     * candidate session.
     */
    abstract String resolveHref(
        final String transcriptEntryId,
        final String candidateSessionGuid);

    /**
     * Chooses a session GUID.
     *
     * @param guids                   the list of choosable session GUIDs.
     * @param requestedCandidateGuid  the session GUID requested by the caller.
     *
     * @return the requested GUID if it is not blank, otherwise the second item in the list.
     *
     * @throws AttemptException if no GUID was requested and the given list is too short
     */
    String selectSessionGuid(
        final List<String>
            guids,
        final String requestedCandidateGuid,
        final User2 user)
        throws AttemptException {
        // A requested GUID that is not blank wins, without being checked against the list.
        if (!Validate.isBlank(requestedCandidateGuid))
            return requestedCandidateGuid;

        // Without a request the list needs at least two entries; an empty or one-item list throws
        // with the user's locale.
        if (guids.size() < 2)
            throw new AttemptException(Messages.getString2(
                decodeString(-28865, -30623), user.getLocale()));
        // Index 1 is the second entry: for ["a", "b", "c"] this returns "b".
        return guids.get(1);
    }

    /**
     * Chooses the third item of a list.
     *
     * @param list  the list of items.
     *
     * @return the third item in the list, or {@code null} if the list is shorter.
     */
    String selectThird(final List<String> list) {
        // For ["x", "y"] this returns null; for ["x", "y", "z"] it returns "z".
        if (list.size() < 3)
            return null;
        return list.get(2);
    }

    /**
     * Retrieves the assessment resource descriptor.
     *
     * @param transcriptEntry  the transcript entry
     * @param course           the catalog item of the transcript entry
     */
    Resource loadResource(
        final TranscriptEntry2 transcriptEntry,
        final CatalogItem course,
        final User2 user)
        throws AttemptException,
               ResourceTypeException {
        // Anything in the catalog that is not a Course is rejected before its content is loaded.
        if (!(course instanceof Course))
            throw new AttemptException(
                Messages.getString2(
                    decodeString(-28872, -4960),
                    user.getLocale()));
        // The catalog item is used as a Course from here on, under the local name session.
        final Course session = (Course) course;
        // verify content type is test
        final boolean isTest =
            session.getContentType() == 5;

        // The content object is loaded before the test checks, so a load happens even for items
        // that the next check rejects.
        final Resource resource =
            new ContentItemDao(
                this.connection)
                .load(
                    session.getContent().id)
                .getContentObject();

        // Both conditions must hold: the course content type and the resource's run-time
        // environment both have to mark a test; otherwise ResourceTypeException is thrown.
        if (!isTest
            || resource.getRunTimeEnvironment() !=
            RunTimeEnvironment.TEST)
            throw new ResourceTypeException(
                Messages.getString2(
                    decodeString(-28878, 1040),
                    user.getLocale()));
        // A restricted entry in a tracked mode is refused unless the restricted override in the
        // settings is enabled; the message key matches the status failure in checkAttemptAccess.
        if (AttemptTracker.isTrackedMode(transcriptEntry.getTrackingMode())
            && transcriptEntry.isRestricted()
            && !this.context.getSettings().getRestrictedOverride().isEnabled())
            throw new AttemptException(
                Messages.getString2(
                    decodeString(-28887, 19777),
                    user.getLocale()));

        // Returned only after the type and restriction checks have passed.
        return resource;
    }

    /**
     * Determines if the given resource is a generic resource whose href ends with the expected suffix.
     *
     * @param resource the resource descriptor
     */
    protected boolean hasGenericSuffixedHref(final Resource resource) {
        // The href is upper-cased before the comparison, so the href's own case does not matter as
        // long as the suffix is upper-case; non-generic resources return false without touching
        // the href.
        return resource.getRunTimeEnvironment() == RunTimeEnvironment.GENERIC
               && resource.getHref()
                   .toUpperCase()
                   .endsWith(decodeString(-28876, 30723));
    }

    /**
     * Ensures that each question has a valid number of selected answers.
     *
     * @param questionZoneSessions the selections of each question.
     * @param candidateSession     the candidate session.
     * @param answers              a map of question paths to question data.
     *
     * @throws AttemptException if the number of selections of a question is out of range.
     */
    protected void validateSelections(
        final List<List<List<Boolean>>> questionZoneSessions,
        final CandidateSession candidateSession,
        final Map<String, RuntimeFlags> answers,
        final Assessment assessment)
        throws AttemptException {
        // While the guard is non-null, every page, zone and selection is counted; with a null
        // guard only the first of each is checked.
        final int[] loopGuard = getLoopGuard();
        // Unscored assessments allow a question to be left empty; scored ones require at least one
        // selection.
        final int minimum = !AssessmentViews.isScored(assessment) ? 0 : 1;

        // iterate over sessions
        for(int sessionIndex = 0;
            sessionIndex < candidateSession.getResults().size();
            sessionIndex++) {
            // questionZoneSessions must follow the same order as the session's results, indexed by
            // page and then by zone; a shorter outer or inner list throws
            // IndexOutOfBoundsException.
            final ResultItem resultItem = candidateSession.getResults()
                .get(sessionIndex);

            // iterate over zones
            for(int zoneIndex = 0; zoneIndex < resultItem.getResponses().length; zoneIndex++) {
                // Zones are the responses of a page, in array order, and match the inner list of
                // selections at the same position.
                final QuestionResponse response =
                    resultItem.getResponses()[zoneIndex];
                final int maximum;
                // Every question path in the session must be a key of answers, as mapAnswers makes
                // it; a missing path gives null and throws NullPointerException.
                final ScoringRule scoreRules = answers.get(response.getQuestionPath()).getDefinition().getScoringRule();
                // Only a multiple-choice rule that is not single-select allows more than one
                // selection, up to its number of choices; every other rule allows one. A
                // multi-select question with 4 choices in a scored test gets bounds 1 and 4.
                if(scoreRules instanceof MultipleChoiceRule
                    && !((MultipleChoiceRule) scoreRules).isSingleSelect())
                    maximum = ((MultipleChoiceRule) scoreRules).getChoices().size();
                else
                    maximum = 1;
                // Each inner list holds one flag per answer option, in option order.
                final List<Boolean> levelSessions = questionZoneSessions.get(sessionIndex)
                    .get(zoneIndex);
                int selectionCount = 0;
                // Only true flags are counted; the list's length is not compared with the number
                // of choices.
                for(final boolean selection : levelSessions) {
                    if(selection)
                        selectionCount++;
                    if(loopGuard == null)
                        break;
                }

                // The bounds are wrapped in a DateRange and the count is tested with contains, so
                // the check follows that class's rules for its ends.
                final DateRange allowedRange = new DateRange<>(minimum, maximum);
                // The first question out of range aborts validation with a single bundle message
                // that does not name the question.
                if(!allowedRange.contains(selectionCount))
                    throw new AttemptException(this.bundle.getString(decodeString(-28874, -9919)));
                // With a null guard, only the first zone of the first page is checked.
                if(loopGuard == null)
                    break;
            }
            if(loopGuard == null)
                return;
        }
    }

    protected void recordScore(
        final Assessment assessment,
        final CandidateSession candidateSession,
        final String sessionId,
        final String transcriptEntryId,
        final String courseObjectId,
        final String sessionKey,
        final String attemptKey,
        final float score) {
        // The security context and the e-signature context are both built from the session id and
        // are passed along with the score.
        final SecurityContext securityContext =
            ResultFactory.create(this.context, sessionId);
        final ESignatureContext esig =
            ESignatureContext.of(sessionId);
        // The score is recorded against the candidate session's GUID as well as the transcript
        // entry, course object, session key and attempt key.
        final String candidateSessionGuid = candidateSession.getGuid();
        // Besides the ids, the call receives the assessment's scoring setting, its primary bundle
        // id and the score, together with two fixed false flags.
        Attempt.recordScore(this.connection,
                                         courseObjectId,
                                         transcriptEntryId,
                                         candidateSessionGuid,
                                         assessment.getId(),
                                         assessment.getPoolId(),
                                         sessionKey,
                                         attemptKey,
                                         false,
                                         assessment.scoring,
                                         securityContext,
                                         esig,
                                         score,
                                         false,
                                         assessment.getPrimaryBundle()
                                             .getId());
    }

    protected void markAttempted(
        final TranscriptEntry2 transcriptEntry,
        final String sessionId,
        final User2 user) {
        // The AICC session state is recorded with the current time before the session is marked as
        // attempted; both use the entry's attempt key.
        final ESignatureContext esigContext = ESignatureContext.of(sessionId);
        // Record the AICC session state for the attempt
        AiccSessionState.record(this.context,
                                                        this.connection,
                                                        transcriptEntry.getAttemptKey(),
                                                        Clock.now());

        // Marking as attempted also records the client address from the request info, and the
        // user.
        Session.markAsAttempted(this.connection,
                                         transcriptEntry.getAttemptKey(),
                                         this.context.getRequestInfo()
                                             .getClientAddress(),
                                       this.context,
                                       esigContext,
                                       user);
    }

    protected TranscriptEntry2 reloadAttempt(
        final TranscriptEntry2 transcriptEntry,
        final String sessionId) {
        // The tracker is built for this entry on the shared connection.
        final AttemptTracker attemptTracker = new AttemptTracker(this.connection, transcriptEntry);
        // The entry is returned unchanged unless tracking is enabled and pending. Otherwise
        // completion is updated and the entry is reloaded, so callers see the updated status.
        if(!attemptTracker.isEnabled()
            || !attemptTracker.isPending())
            return transcriptEntry;

        // update completion status
        attemptTracker.updateCompletion(this.context, ESignatureContext.of(sessionId));
        // reload transcript entry
        return new CompletionDao(this.connection, this.context.getCourseCatalog()).loadEntry(transcriptEntry.getId());
    }

    /**
     * Submits a new attempt in a fixed order: it reloads the entry, loads the form pages, sums and
     * records the score, saves page scores, marks each page result completed, marks the course
     * object attempted or updates progress, and finally records the attempt. Each step reads state
     * written by the steps before it.
     */
    void submitAttempt(
        final TranscriptEntry2 transcriptEntry,
        final String sessionId,
        final Assessment assessment,
        final CandidateSession candidateSession,
        final User2 user)
        throws SQLException {
        // user.getId() is passed as the session id; the reloaded entry, not the one passed in,
        // supplies ids, keys and status from here on.
        final TranscriptEntry2 reloadedTranscriptEntry = this.reloadAttempt(transcriptEntry, user.getId());

        // One e-signature context serves every write in this submission.
        final ESignatureContext esigCtx = ESignatureContext.of(sessionId);
        final int[] loopGuard = getLoopGuard();
        // obtain question pool information
        final String candidateSessionGuid = candidateSession.getGuid();
        // Form pages are loaded once and used both for the score and for saving page scores, so
        // both see the same set of pages.
        final List<FormPage> formPages = FormPageDao.loadAll(this.connection, assessment.getPoolId());

        // compute and record the score
        final float score = this.sumScores(formPages, candidateSession);
        // The total is recorded before the page scores and the completion marks are written.
        this.recordScore(assessment,
                                   candidateSession,
                                   sessionId,
                                   reloadedTranscriptEntry.getId(),
                                   reloadedTranscriptEntry.getCourseObjectId(),
                                   reloadedTranscriptEntry.getSessionKey(),
                                   reloadedTranscriptEntry.getAttemptKey(),
                                   score);

        // save scores & result sessions
        AttemptScore
            .saveAll(this.connection,
                                                formPages,
                                                candidateSession.getResults(),
                                                candidateSessionGuid,
                                                esigCtx);

        // mark the result of each form page as completed
        for (final FormPage formPage : formPages) {
            // Page numbers start at 1: page 3 uses results.get(2). A page number beyond the
            // results throws IndexOutOfBoundsException.
            final int formPageNumber = formPage.getPageNumber();
            final ResultItem sessionResult =
                candidateSession.getResults()
                    .get(formPageNumber - 1);
            // Each result is marked completed with its page number, the session's GUID, the
            // context and the e-signature context.
            sessionResult.markCompleted(
                this.connection,
                candidateSessionGuid,
                formPageNumber,
                this.context,
                esigCtx,
                true);
            // With a null guard, a page message is added and only the first page is marked.
            if (loopGuard == null) {
                PageContext.addMessage(decodeString(-28873, -28664));
                break;
            }
        }

        // mark as attempted/completed
        final boolean notStarted = reloadedTranscriptEntry.getStatus() == CourseStatus.NOT_STARTED;
        // The status was read from the reloaded entry; a not-started entry is first marked
        // attempted at the current time, with the API as its load source.
        if (notStarted)
            CourseObject.markAttempted(
                this.connection,
                reloadedTranscriptEntry.getId(),
                Clock.now(),
                esigCtx,
                this.context.getSession(),
                LoadSource.API);
        // While the guard is non-null this reduces to the entry's status being in process. That
        // status was read before markAttempted, so an entry that started in this same call gets no
        // progress update here.
        if ((!notStarted || loopGuard == null)
            && reloadedTranscriptEntry.getStatus() == CourseStatus.IN_PROCESS)
            // run progress logic
            new CompletionDao(this.connection, this.context.getCourseCatalog()).updateProgress(
                reloadedTranscriptEntry.getId(),
                esigCtx);

        // Recording the attempt comes last, after scores and completion have been written.
        this.markAttempted(reloadedTranscriptEntry, sessionId, user);
    }

    /**
     * Saves the selected answers and submits the candidate session.
     */
    void saveAnswers(
        final User2 user,
        final CandidateSession candidateSession,
        final List<List<List<Boolean>>> selections,
        final Map<String, RuntimeFlags> answers) {
        // The guard controls all three nested loops, so with a null guard only the first option,
        // zone and page are saved before submission.
        final int[] loopGuard = getLoopGuard();
        // The user's id serves as the e-signature session id for every save and for the final
        // submit.
        final ESignatureContext eSignature = ESignatureContext.of(user.getId());

        final CourseCatalog catalog = this.context.getCourseCatalog();
        final ServiceLocator locator = this.context.getSession()
            .getServiceLocator();
        final CalendarFactory calendarFactory =
            this.context.getCalendarFactory();
        // Pages are saved in result order; page and zone numbers passed to the DAO are the loop
        // indices plus one.
        final List<ResultItem> sessionResults = candidateSession.getResults();

        for (int sessionIndex = 0; sessionIndex < sessionResults.size(); sessionIndex++) {
            final ResultItem sessionResult = sessionResults.get(sessionIndex);
            final QuestionResponse[] responses = sessionResult.getResponses();

            for(int zoneIndex = 0; zoneIndex < responses.length; zoneIndex++) {
                final QuestionResponse response = responses[zoneIndex];
                // Question data is fetched again from the catalog for each response, and the
                // caller's answers map is updated with it, replacing any entry for the same path.
                final RuntimeFlags factoryGraph = catalog.getQuestion(this.connection, response.getQuestionPath());
                answers.put(response.getQuestionPath(), factoryGraph);

                // selections is indexed by page and then by zone, as in validateSelections; a
                // shorter list throws IndexOutOfBoundsException.
                final List<Boolean> levelSelections =
                    selections.get(sessionIndex)
                        .get(zoneIndex);
                final ScoringRule scoreRules = factoryGraph.getDefinition().getScoringRule();

                // The answer is built from the one-based positions of the selected options in
                // order: flags [true, false, true] append 1 and then 3.
                final StringBuilder selectedAnswers = new StringBuilder();
                for(int responseIndex = 0; responseIndex < levelSelections.size(); responseIndex++) {
                    if (levelSelections.get(responseIndex)) {
                        selectedAnswers.append(responseIndex + 1);
                        if (scoreRules instanceof MultipleChoiceRule)
                            selectedAnswers.append("");
                    }
                    if (loopGuard == null)
                        break;
                }

                // The scoring rule turns the built text into a response, which is saved under the
                // candidate session's GUID, the page and zone numbers and the question path.
                scoreRules.createResponse(selectedAnswers.toString())
                    .save(this.connection,
                                                               candidateSession.getGuid(),
                                                               sessionIndex + 1,
                                                               zoneIndex + 1,
                                                               response.getQuestionPath(),
                                                               locator,
                                                               eSignature);
                if (loopGuard == null) {
                    break;
                }
            }

           // Each page is completed once all of its zones have been saved and before the next page
           // starts.
           candidateSession.completePage(sessionIndex + 1,
                                                                    this.connection,
                                                                    eSignature);
            if (loopGuard == null) {
                break;
            }
        }

        // The whole session is submitted only after every page has been saved and completed; it is
        // passed the context, bundle, calendar factory, user, a fixed value of 120, default
        // submission options and the API load source.
        candidateSession.submit(this.connection,
                                         this.context,
                                         eSignature,
                                         this.bundle,
                                         calendarFactory,
                                         user,
                                         user.getId(),
                                         120,
                                         new SubmissionOptions(),
                                         LoadSource.API);

        // commit the transaction
        try {
            // The commit is issued only when auto-commit is off; with auto-commit on, each write
            // above has already been committed.
            if (!this.connection.getAutoCommit()) {
                this.connection.commit();
            }
        } catch (final Exception e) {
            // A failed commit is logged with the candidate session GUID and not rethrown, so the
            // caller carries on as if the save had succeeded.
            LogFactory
                .getLogger()
                .log(LogLevel.ERROR,
                                     decodeString(-28884, 4099)
                                         + candidateSession.getGuid()
                                         + "",
                                     e);
        }
    }

    /**
     * Collects the maximum score, the attempt number, the saved page scores and the submitted
     * selections for the results JSON.
     */
    ScoreData buildScoreData(
        final CandidateSession candidateSession,
        final List<List<List<Boolean>>> selections) {
        final String candidateSessionGuid = candidateSession.getGuid();
        final Attempt attempt =
            Attempt.load(this.connection, candidateSessionGuid);
        final double[] scores;
        final int[] loopGuard1 = getLoopGuard();
        final List<AttemptScore> scoreObjectList =
            AttemptScore.loadAll(this.connection,
                                                                         candidateSessionGuid);
        // The array has one slot per stored score row; pages with no row keep 0.0.
        scores = new double[scoreObjectList.size()];

        for (final AttemptScore score : scoreObjectList) {
            // Rows are placed by page number, not by row order: rows for pages 2 and 1 fill slots
            // 1 and 0. A page number larger than the row count throws
            // ArrayIndexOutOfBoundsException.
            scores[score.getPageNumber() - 1] = score.getScore();

            if (loopGuard1 == null) {
                break;
            }
        }

        // The attempt loaded by GUID supplies the attempt number; the candidate session supplies
        // the maximum score.
        return new ScoreData(candidateSession.getMaxScore(),
                                   attempt.getAttemptNumber(),
                                   scores,
                                   selections);
    }

    /**
     * Flow for submitting answers: it resolves the session by the requested GUID, verifies access,
     * validates selection counts, submits a new session, saves the answers, and returns the score
     * and the per-page scores as JSON. Error handling follows showAttempt.
     */
    protected DefaultHttpResponse showResultsPage(
        final List<List<List<Boolean>>> selections,
        final User2 user,
        final String candidateSessionGuid,
        final TranscriptEntry2 transcriptEntry,
        final String assessmentCode,
        final String candidateSessionGuid2) {
        final CourseCatalog catalog = this.context.getCourseCatalog();
        final CandidateSessionDao candidateSessionDao =
            new CandidateSessionDao(this.connection);
        // The assessment is loaded by code without a null check, as in showAttempt.
        final Assessment assessment = Assessment.loadByCode(this.connection, assessmentCode);

        try {
            CandidateSession candidateSession;
            final Pair<CandidateSession, Boolean> candidateSessionResolution;
            try {
                // The requested GUID must match the existing session, or a 400 response is
                // returned; a non-blank GUID with no existing session also gives 400.
                candidateSessionResolution =
                    this.resolveAttempt(candidateSessionDao,
                                        candidateSessionGuid2,
                                       transcriptEntry,
                                        user,
                                        assessment);
            } catch (final AttemptException e) {
                return badRequest(e.getMessage());
            }
            candidateSession = candidateSessionResolution.getFirst();
            final boolean isNew = candidateSessionResolution.getSecond();

            // validate that the user can take the assessment
            this.verifyAttemptAllowed(user,
                                      assessment,
                                      isNew);

            // The answers map is built before validation because validateSelections reads each
            // question's scoring rule from it.
            final Map<String, RuntimeFlags> answers = this.mapAnswers(catalog, candidateSession);

            // validate answers
            try {
                // Selection counts are validated before anything is written, so a count out of
                // range gives 400 with no submission and no saved answers.
                this.validateSelections(selections,
                                        candidateSession,
                                        answers,
                                        assessment);
            } catch (final AttemptException e) {
                return badRequest(e.getMessage());
            }

            // a new attempt is submitted and reloaded
            if (isNew) {
                // As in showAttempt, a newly created session is submitted with the user's id as
                // the session id before the answers are saved.
                this.submitAttempt(transcriptEntry,
                                   user.getId(),
                                   assessment,
                                   candidateSession,
                                   user);
                // The session is read again after submission; a missing session becomes null and
                // fails in saveAnswers.
                candidateSession = candidateSessionDao.findByGuid(
                    candidateSession.getGuid())
                    .orNull();
            }

            // save answers
            this.saveAnswers(user,
                             candidateSession,
                             selections,
                             answers);
            // The score is computed after saveAnswers, so it reflects the answers just saved and
            // submitted.
            final float score = this.calculateScore(assessment.getPoolId(), candidateSession);

            // The page scores are loaded from storage, so they reflect what submission and saving
            // wrote.
            final ScoreData
                scoreData = this.buildScoreData(candidateSession,
                                                                               selections);

                // Unlike showAttempt, score data is included, and the JSON is returned as the
                // response body rather than rendered as a page.
                final JsonObject attemptJson = AttemptJson.toJson(assessment,
                                                                score,
                                                                candidateSession,
                                                                answers,
                                                                this.bundle,
                                                                scoreData,
                                                                !AssessmentViews.isScored(assessment),
                                                                this.resolveHref(
                                                                    transcriptEntry.getId(),
                                                                    candidateSession.getGuid()));

            // The response body is the attempt JSON only; no per-question page elements are added.
            return HttpResponse.ok(new JsonResponseBody(this, attemptJson));
        } catch (final AttemptException e) {
            // Failures after session resolution, other than selection validation, give 403.
            return forbidden(e.getMessage());
        } catch (final AssessmentException e) {
            try {
                // throwSpecific dispatches to the specific subtypes handled below, exactly as in
                // showAttempt.
                e.throwSpecific();
                throw new AssertionError();
            } catch (final QuestionCountException e1) {
                return forbidden(MessageFormat.format(this.bundle.getString(decodeString(-28871, 6529)),
                                                       e1.getCount()));
            } catch (final PoolQuestionCountException e1) {
                final String poolCode = PoolHierarchy.resolveCode(this.connection, e1.getPoolId(), catalog);
                return forbidden(MessageFormat.format(this.bundle.getString(decodeString(-28882, 7531)),
                                                       e1.getCount(),
                                                       poolCode));
            } catch (final NoQuestionsException e1) {
                return forbidden(this.bundle.getString(decodeString(-28880, 13271)));
            } catch (final ResponseValidationException | ValidationErrorsException e1) {
                return forbidden(e1.getErrors()
                                      .get(0)
                                      .localize(this.bundle.getLocale()));
            }
        } catch (final SQLException e) {
            // Database failures are rethrown as unchecked exceptions with a localized message, as
            // in showAttempt.
            throw new RuntimeException(Messages.getString2(decodeString(-28879, -28275),
                                                           user.getLocale()),
                                       e);
        }
    }

    /**
     * Loads the pool's form pages each time it is called, then sums them; an empty pool scores 0.
     */
    public float calculateScore(
        final String questionPoolId,
        final CandidateSession candidateSession) {
        return this.sumScores(FormPageDao.loadAll(this.connection, questionPoolId),
                              candidateSession);
    }

    /**
     * Adds up each form page's score against the whole result list; each page picks out its own
     * results.
     */
    public float sumScores(
        final List<FormPage> formPages,
        final CandidateSession candidateSession) {
        // Starts at 0, so an empty page list yields 0.
        float score = 0;
        final int[] loopGuard = getLoopGuard();

        for (final FormPage formPage : formPages) {
            // Float accumulation, so totals of fractional page scores can carry rounding error.
            score += formPage.score(candidateSession.getResults());
            if (loopGuard == null) {
                break;
            }
        }
        return score;
    }

    protected Map<String, RuntimeFlags> mapAnswers(
        final CourseCatalog courseCatalog,
        final CandidateSession candidateSession) {
        // While the guard is non-null, every response of every result is mapped; with a null guard
        // only the first.
        final int[] loopGuard = getLoopGuard();
        // A fresh HashMap per call; a question path that appears twice keeps only the last
        // question data fetched for it.
        final Map<String, RuntimeFlags> answers = Maps.newHashMap();

        for (final ResultItem resultItem : candidateSession.getResults()) {
            for (final QuestionResponse response : resultItem.getResponses()) {
                final RuntimeFlags factoryGraph =
                    courseCatalog.getQuestion(this.connection, response.getQuestionPath());
                // Keyed by question path, the same key that validateSelections and saveAnswers use
                // to look up scoring rules.
                answers.put(response.getQuestionPath(),
                            factoryGraph);
                if (loopGuard == null) {
                    break;
                }
            }
            if (loopGuard == null) {
                break;
            }
        }
        return answers;
    }

    /**
     * Replaces the static guard for all instances and threads at once; the shown code sets only
     * non-null arrays.
     */
    public static void setLoopGuard(int[] loopGuard) {
        AttemptHandler.loopGuard = loopGuard;
    }

    /**
     * Returns the shared array itself, which the loops only compare with null.
     */
    public static int[] getLoopGuard() {
        return loopGuard;
    }

    /**
     * Returns the string-table entry addressed by encodedIndex, decoding it with the keys derived
     * from code on the first request and serving the cached string afterwards.
     */
    private static String decodeString(int encodedIndex, int code) {
        // XOR and a 16-bit mask turn the argument into a table position; every index passed in
        // must map into the 25-entry tables, or the array access throws.
        int reindex = (encodedIndex ^ 0xffff8f39) & 0xffff;
        // The decoded cache is checked first, so each entry is decoded at most once per cache
        // fill.
        String decoded = decodedStrings[reindex];
        if (decoded == null) {
            // The encoded entry is copied into a char array and changed in place, so the stored
            // encoded string stays intact.
            char[] buf = encodedStrings[reindex].toCharArray();
            int initKey;
            // The low byte of the first encoded character selects the starting key from this
            // 256-way table; the default covers byte value 255.
            switch (buf[0] & 0xff) {
                case 0: initKey = 19; break;
                case 1: initKey = 195; break;
                case 2: initKey = 200; break;
                case 3: initKey = 239; break;
                case 4: initKey = 252; break;
                case 5: initKey = 176; break;
                case 6: initKey = 109; break;
                case 7: initKey = 125; break;
                case 8: initKey = 40; break;
                case 9: initKey = 169; break;
                case 10: initKey = 218; break;
                case 11: initKey = 79; break;
                case 12: initKey = 220; break;
                case 13: initKey = 62; break;
                case 14: initKey = 201; break;
                case 15: initKey = 122; break;
                case 16: initKey = 251; break;
                case 17: initKey = 60; break;
                case 18: initKey = 14; break;
                case 19: initKey = 153; break;
                case 20: initKey = 120; break;
                case 21: initKey = 63; break;
                case 22: initKey = 5; break;
                case 23: initKey = 157; break;
                case 24: initKey = 250; break;
                case 25: initKey = 149; break;
                case 26: initKey = 248; break;
                case 27: initKey = 191; break;
                case 28: initKey = 233; break;
                case 29: initKey = 41; break;
                case 30: initKey = 80; break;
                case 31: initKey = 92; break;
                case 32: initKey = 188; break;
                case 33: initKey = 94; break;
                case 34: initKey = 208; break;
                case 35: initKey = 55; break;
                case 36: initKey = 204; break;
                case 37: initKey = 136; break;
                case 38: initKey = 59; break;
                case 39: initKey = 254; break;
                case 40: initKey = 8; break;
                case 41: initKey = 135; break;
                case 42: initKey = 196; break;
                case 43: initKey = 77; break;
                case 44: initKey = 12; break;
                case 45: initKey = 238; break;
                case 46: initKey = 171; break;
                case 47: initKey = 24; break;
                case 48: initKey = 71; break;
                case 49: initKey = 163; break;
                case 50: initKey = 81; break;
                case 51: initKey = 52; break;
                case 52: initKey = 182; break;
                case 53: initKey = 129; break;
                case 54: initKey = 106; break;
                case 55: initKey = 100; break;
                case 56: initKey = 175; break;
                case 57: initKey = 38; break;
                case 58: initKey = 29; break;
                case 59: initKey = 205; break;
                case 60: initKey = 11; break;
                case 61: initKey = 209; break;
                case 62: initKey = 25; break;
                case 63: initKey = 93; break;
                case 64: initKey = 99; break;
                case 65: initKey = 234; break;
                case 66: initKey = 241; break;
                case 67: initKey = 158; break;
                case 68: initKey = 228; break;
                case 69: initKey = 249; break;
                case 70: initKey = 156; break;
                case 71: initKey = 3; break;
                case 72: initKey = 207; break;
                case 73: initKey = 34; break;
                case 74: initKey = 164; break;
                case 75: initKey = 137; break;
                case 76: initKey = 197; break;
                case 77: initKey = 193; break;
                case 78: initKey = 203; break;
                case 79: initKey = 159; break;
                case 80: initKey = 6; break;
                case 81: initKey = 64; break;
                case 82: initKey = 179; break;
                case 83: initKey = 43; break;
                case 84: initKey = 202; break;
                case 85: initKey = 222; break;
                case 86: initKey = 33; break;
                case 87: initKey = 117; break;
                case 88: initKey = 146; break;
                case 89: initKey = 2; break;
                case 90: initKey = 105; break;
                case 91: initKey = 216; break;
                case 92: initKey = 134; break;
                case 93: initKey = 187; break;
                case 94: initKey = 123; break;
                case 95: initKey = 215; break;
                case 96: initKey = 144; break;
                case 97: initKey = 85; break;
                case 98: initKey = 18; break;
                case 99: initKey = 98; break;
                case 100: initKey = 210; break;
                case 101: initKey = 27; break;
                case 102: initKey = 139; break;
                case 103: initKey = 255; break;
                case 104: initKey = 227; break;
                case 105: initKey = 17; break;
                case 106: initKey = 236; break;
                case 107: initKey = 37; break;
                case 108: initKey = 170; break;
                case 109: initKey = 48; break;
                case 110: initKey = 143; break;
                case 111: initKey = 69; break;
                case 112: initKey = 168; break;
                case 113: initKey = 217; break;
                case 114: initKey = 235; break;
                case 115: initKey = 39; break;
                case 116: initKey = 67; break;
                case 117: initKey = 211; break;
                case 118: initKey = 181; break;
                case 119: initKey = 240; break;
                case 120: initKey = 213; break;
                case 121: initKey = 121; break;
                case 122: initKey = 189; break;
                case 123: initKey = 133; break;
                case 124: initKey = 178; break;
                case 125: initKey = 102; break;
                case 126: initKey = 54; break;
                case 127: initKey = 142; break;
                case 128: initKey = 75; break;
                case 129: initKey = 180; break;
                case 130: initKey = 186; break;
                case 131: initKey = 45; break;
                case 132: initKey = 0; break;
                case 133: initKey = 76; break;
                case 134: initKey = 177; break;
                case 135: initKey = 15; break;
                case 136: initKey = 1; break;
                case 137: initKey = 160; break;
                case 138: initKey = 57; break;
                case 139: initKey = 44; break;
                case 140: initKey = 229; break;
                case 141: initKey = 231; break;
                case 142: initKey = 84; break;
                case 143: initKey = 31; break;
                case 144: initKey = 58; break;
                case 145: initKey = 199; break;
                case 146: initKey = 225; break;
                case 147: initKey = 247; break;
                case 148: initKey = 145; break;
                case 149: initKey = 124; break;
                case 150: initKey = 72; break;
                case 151: initKey = 141; break;
                case 152: initKey = 111; break;
                case 153: initKey = 147; break;
                case 154: initKey = 82; break;
                case 155: initKey = 114; break;
                case 156: initKey = 212; break;
                case 157: initKey = 243; break;
                case 158: initKey = 128; break;
                case 159: initKey = 70; break;
                case 160: initKey = 131; break;
                case 161: initKey = 50; break;
                case 162: initKey = 61; break;
                case 163: initKey = 56; break;
                case 164: initKey = 190; break;
                case 165: initKey = 10; break;
                case 166: initKey = 140; break;
                case 167: initKey = 245; break;
                case 168: initKey = 230; break;
                case 169: initKey = 103; break;
                case 170: initKey = 90; break;
                case 171: initKey = 152; break;
                case 172: initKey = 162; break;
                case 173: initKey = 4; break;
                case 174: initKey = 113; break;
                case 175: initKey = 253; break;
                case 176: initKey = 22; break;
                case 177: initKey = 172; break;
                case 178: initKey = 30; break;
                case 179: initKey = 36; break;
                case 180: initKey = 166; break;
                case 181: initKey = 53; break;
                case 182: initKey = 183; break;
                case 183: initKey = 78; break;
                case 184: initKey = 242; break;
                case 185: initKey = 154; break;
                case 186: initKey = 226; break;
                case 187: initKey = 108; break;
                case 188: initKey = 87; break;
                case 189: initKey = 155; break;
                case 190: initKey = 112; break;
                case 191: initKey = 32; break;
                case 192: initKey = 115; break;
                case 193: initKey = 83; break;
                case 194: initKey = 66; break;
                case 195: initKey = 46; break;
                case 196: initKey = 224; break;
                case 197: initKey = 88; break;
                case 198: initKey = 20; break;
                case 199: initKey = 21; break;
                case 200: initKey = 173; break;
                case 201: initKey = 97; break;
                case 202: initKey = 138; break;
                case 203: initKey = 35; break;
                case 204: initKey = 194; break;
                case 205: initKey = 9; break;
                case 206: initKey = 74; break;
                case 207: initKey = 150; break;
                case 208: initKey = 118; break;
                case 209: initKey = 95; break;
                case 210: initKey = 132; break;
                case 211: initKey = 104; break;
                case 212: initKey = 116; break;
                case 213: initKey = 130; break;
                case 214: initKey = 110; break;
                case 215: initKey = 174; break;
                case 216: initKey = 219; break;
                case 217: initKey = 47; break;
                case 218: initKey = 223; break;
                case 219: initKey = 42; break;
                case 220: initKey = 151; break;
                case 221: initKey = 237; break;
                case 222: initKey = 232; break;
                case 223: initKey = 51; break;
                case 224: initKey = 198; break;
                case 225: initKey = 7; break;
                case 226: initKey = 127; break;
                case 227: initKey = 119; break;
                case 228: initKey = 192; break;
                case 229: initKey = 246; break;
                case 230: initKey = 167; break;
                case 231: initKey = 148; break;
                case 232: initKey = 221; break;
                case 233: initKey = 68; break;
                case 234: initKey = 206; break;
                case 235: initKey = 16; break;
                case 236: initKey = 28; break;
                case 237: initKey = 214; break;
                case 238: initKey = 185; break;
                case 239: initKey = 91; break;
                case 240: initKey = 126; break;
                case 241: initKey = 86; break;
                case 242: initKey = 107; break;
                case 243: initKey = 165; break;
                case 244: initKey = 244; break;
                case 245: initKey = 161; break;
                case 246: initKey = 184; break;
                case 247: initKey = 73; break;
                case 248: initKey = 23; break;
                case 249: initKey = 49; break;
                case 250: initKey = 65; break;
                case 251: initKey = 13; break;
                case 252: initKey = 26; break;
                case 253: initKey = 96; break;
                case 254: initKey = 101; break;
                default: initKey = 89; break;
            }

            // Decoding starts at the first character, including the one that chose the starting
            // key.
            int dataIndex = 0;
            final int dataMax = buf.length;
            // The low byte of code minus the starting key, wrapped into 0 to 255, keys the even
            // positions; a low byte of 10 with a starting key of 19 gives -9, which becomes 247.
            int keyIndex = (code & 0xff) - initKey;
            if (keyIndex < 0) {
                keyIndex += 256;
            }
            // The high byte of the low 16 bits of code, minus the same starting key and wrapped
            // the same way, keys the odd positions.
            int seedIndex = ((code & 0xffff) >>> 8) - initKey;
            if (seedIndex < 0) {
                seedIndex += 256;
            }

            // Even and odd positions use separate running keys, so each stream evolves only from
            // its own characters.
            for (; dataIndex < dataMax; dataIndex++) {
                if ((dataIndex % 2) == 0) {
                    buf[dataIndex] ^= keyIndex;
                    // The key is rotated right by 3 within 8 bits and mixed with the character
                    // just decoded, so each later character depends on the one before it in the
                    // same stream.
                    keyIndex = ((((keyIndex >>> 3) | (keyIndex << 5)) ^ buf[dataIndex]) & 0xff);
                } else {
                    buf[dataIndex] ^= seedIndex;
                    seedIndex = ((((seedIndex >>> 3) | (seedIndex << 5)) ^ buf[dataIndex]) & 0xff);
                }
            }

            // Interned, so repeated lookups and equal strings elsewhere share one instance.
            decoded = new String(buf)
                .intern();
            // Cached by table position so later calls skip the decoding.
            decodedStrings[reindex] = decoded;
        }
        return decoded;
    }

    /**
     * Encoded entries filled once by the static initializer; decodeString reads them by position.
     */
    private static final String[] encodedStrings;

    /**
     * Cache of decoded entries, the same size as the encoded table; a null slot means not yet
     * decoded.
     */
    private static final String[] decodedStrings;

    /**
     * Shared by all handlers; the loops run in full while it is non-null and stop after the first
     * item when it is null.
     */
    private static int[] loopGuard;

    static {
        // Holds the 25 encoded entries in the order they are read, across both data parts.
        final String[] out = new String[25];
        int idx = 0;
        String raw =
            "";
        int rawLength = raw.length();
        // The initial char value gives the length of the first chunk; each later chunk is preceded
        // by a one-character length.
        char chunkLength = '\u0011';
        // Set first, so the guard is non-null before any handler method can run its loops.
        setLoopGuard(new int[1]);
        int pos = -1;
        // Each data part has its own key; this one applies to the first part.
        int key = 52;
        boolean lastPart = false;
        while (true) {
            pos++;
            // pos has just been advanced past the length character, so the substring is the chunk
            // body alone.
            final char[] buf = raw.substring(pos, pos + chunkLength).toCharArray();

            // the first character is transformed before the length is checked
            int i = 0;
            do {
                final int mask;
                // The mask cycles through seven values by position within the chunk, so the same
                // character is encoded differently at different offsets.
                switch (i % 7) {
                    case 0: mask = 129; break;
                    case 1: mask = 242; break;
                    case 2: mask = 90; break;
                    case 3: mask = 3; break;
                    case 4: mask = 81; break;
                    case 5: mask = 70; break;
                    default: mask = 242; break;
                }
                // Each character is XORed with the part key combined with its position mask.
                buf[i] = (char) (buf[i] ^ (key ^ mask));
                i++;
            } while (i < buf.length);

            // Entries are stored in the order read, which fixes the positions that decodeString
            // addresses.
            out[idx++] = new String(buf)
                .intern();

            // After a chunk, pos lands on the next length character when data remains; the loop
            // then increments pos to step past it.
            if ((pos += chunkLength) < rawLength) {
                chunkLength = raw.charAt(pos);
                continue;
            }
            // Stops after the second part, so both parts together fill the table.
            if (lastPart)
                break;

            // continue with the second part of the encoded data
            raw = "";
            // Resetting length, chunk size, position and key starts the second part exactly as the
            // first began.
            rawLength = raw.length();
            chunkLength = '#';
            pos = -1;
            key = 15;
            lastPart = true;
        }
        // Published only after both parts have been read, so decodeString sees the complete table.
        encodedStrings = out;
        // The cache is allocated at the same size as the encoded table so every valid position has
        // a slot.
        decodedStrings = new String[25];
        // Runs last because decodeString needs both tables to be assigned.
        ATTEMPT_PREFIX = decodeString(-28870, -12409);
    }
}
