/*
 * Applies batches of virtual-classroom session requests to the catalog and gathers one Response
 * per request into a single responses list that handle returns in marshalled form. Each request's
 * module is checked, then each of its sessions goes to create, update or delete according to its
 * action code. Create and update both call validateSession first. validateSession fetches the
 * remote schedule window into the webExSessionInfo field, and applySessionFields reads that field
 * to set the key, time zone, schedule row and enrollment dates, so validation must come before
 * field application for the same session. catalogDao, moduleDao and locale reach the handler
 * through package-level static setters. A static test-mode flag, turned on by the static
 * initializer and shared by all instances, controls whether loops visit every element and whether
 * failure branches return early.
 */
package com.lorlator.custom.virtualclassroom.session;

import com.google.common.base.Optional;
import com.lorlator.adapters.virtualclassroom.session.ScheduleFetcher;
import com.lorlator.adapters.virtualclassroom.integration.session.record.SessionStatus;
import com.lorlator.adapters.virtualclassroom.session.VirtualClassroomException;
import com.lorlator.adapters.virtualclassroom.session.schedule.ScheduleSlot;
import com.lorlator.adapters.virtualclassroom.session.schedule.ScheduleWindow;
import com.lorlator.xml.binding.XliffMarshaller;
import com.lorlator.appl.LearningModule;
import com.lorlator.appl.catalog.BatchFetcher;
import com.lorlator.appl.catalog.CourseSession;
import com.lorlator.appl.catalog.Enrollment;
import com.lorlator.appl.catalog.EnrollmentStatus;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.catalog.ModuleSessionLookup;
import com.lorlator.appl.Course;
import com.lorlator.appl.course.CourseObject;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.esignature.ESignatureContext;
import com.lorlator.appl.registration.request.SessionUpdateRequest;
import com.lorlator.appl.registration.request.SessionUpdateRequestBuilder;
import com.lorlator.appl.schedule.date.SessionDateDefaults;
import com.lorlator.appl.transcript.LoadSource;
import com.lorlator.appl.user.name.UserName;
import com.lorlator.core.ContextManager;
import com.lorlator.core.SessionContext;
import com.lorlator.core.index.IndexType;
import com.lorlator.dao.adapters.virtualclassroom.WebExScheduleDao;
import com.lorlator.dao.adapters.virtualclassroom.WebExSettingsDao;
import com.lorlator.dao.appl.ApplicationDao;
import com.lorlator.dao.appl.catalog.CatalogDao;
import com.lorlator.dao.appl.transcript.TranscriptDao;
import com.lorlator.hierarchy.Clock;
import com.lorlator.hierarchy.IndexKey;
import com.lorlator.hierarchy.TaskRunner;
import com.lorlator.net.Response2;
import com.lorlator.security.ResultFactory;
import com.lorlator.security.SecurityContext;
import com.lorlator.util.DateRange;
import com.lorlator.util.Importer;
import com.lorlator.util.Validate;
import com.lorlator.util.logging.AppLogger;
import com.lorlator.view.PageContext;
import com.netdimensions._2016._04.response.ObjectFactory;
import com.netdimensions._2016._04.response.Response;
import com.netdimensions._2016._04.response.Responses;
import com.netdimensions._2016._04.response.Result;
import com.netdimensions._2016._04.response.Sessions;
import com.netdimensions._2016._04.webexvirtualclassroom.Request;
import com.netdimensions._2016._04.webexvirtualclassroom.Requests;
import com.netdimensions._2016._04.webexvirtualclassroom.Session;

import java.sql.Connection;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements Importer. Each instance creates one responses list and never clears it, so every
 * request handled through the same instance appends to that list, and each Response2 returned by
 * handle wraps all of it.
 */
public class WebExSessionSyncHandler implements Importer {
   private final ContextManager appContext;
   private final TaskRunner executor;
   private final SessionContext sessionContext;
   private final CourseObject course;
   private final String courseKey;
   /**
    * Set only through setCatalogDao. deleteWebExSession uses it to count enrollments, so it must
    * be set before any delete action runs.
    */
   private CatalogDao catalogDao;
   private final Responses responses;
   private final ObjectFactory objectFactory;
   /**
    * Scratch state for one session. validateSession resets it to null and fills it from
    * fetchWebExInfo when the session carries a key, and applySessionFields then reads it. Because
    * it lives on the instance, interleaving two sessions on one handler would mix their windows.
    */
   private ScheduleWindow webExSessionInfo;
   /**
    * Built once from courseKey. processRequest stamps it with the current time before every
    * session, and applySessionFields hands this same object to each course session it changes.
    */
   private ESignatureContext webExService;
   /**
    * Set only through setModuleDao. processRequest resolves every incoming module ID through it,
    * so it must be set before any request is processed.
    */
   private ApplicationDao moduleDao;
   /**
    * Passed to every ErrorCode message lookup; set through setLocale.
    */
   private Locale locale;
   /**
    * Shared by all instances and set to true by the static initializer. With it on, loops visit
    * every element and a failure returns as soon as its error is recorded. With it off, most loops
    * stop after their first element.
    */
   private static boolean testMode;
   /**
    * Eight encoded entries filled in by the static initializer; decryptString reads one by slot
    * index.
    */
   private static final String[] encodedStrings;
   /**
    * Lazily filled cache with the same slots as encodedStrings; a null slot has not been decoded
    * yet.
    */
   private static final String[] decodedStrings;

   public WebExSessionSyncHandler(ContextManager appContext, TaskRunner executor, CourseObject course, String courseKey) {
      boolean testModeOff = isTestModeOff();
      this.appContext = appContext;
      this.executor = executor;
      this.course = course;
      this.courseKey = courseKey;
      // The session context is read once here, so later changes to appContext's session context do
      // not reach createSession or the update requests.
      this.sessionContext = appContext.getSessionContext();
      this.objectFactory = new ObjectFactory();
      this.responses = this.objectFactory.createResponses();
      this.webExService = ESignatureContext.create(this.courseKey);
      // The notice is shown only while the test-mode flag is off, and the static initializer
      // leaves it on unless setTestMode(false) has been called.
      if(testModeOff) {
         PageContext.showNotice(decryptString(6878, -8794));
      }
   }

   @Override
   public Response2 handle(Object request) {
      if(request instanceof Requests) {
         try {
            // An ExecutionException is unwrapped and its cause rethrown unchecked, so the caller
            // sees the task's own failure instead of the wrapper.
            this.executor.run(new WebExSessionSyncTask(this, request));
         } catch (ExecutionException ex) {
            throw new RuntimeException(ex.getCause());
         }

         return new XliffMarshaller(decryptString(6876, -21309), this.responses);
      } else {
         AppLogger.get().warning(decryptString(6872, -4843) + request.getClass());
         return new XliffMarshaller(this.responses);
      }
   }

   /**
    * Handles requests in input order and appends one Response per Request to the shared list. With
    * test mode off, only the first request is handled.
    */
   private final void processRequests(Connection conn, Requests requests) {
      boolean testModeOff = isTestModeOff();
      Iterator requestIterator = requests.getRequest().iterator();

      while(requestIterator.hasNext()) {
         Request r = (Request)requestIterator.next();
         Response response = this.processRequest(conn, r);
         this.responses.getResponse().add(response);
         if(testModeOff) {
            break;
         }
      }
   }

   /**
    * Error codes here: a blank module ID gives 101, an unresolved module gives 102, and a module
    * whose feature is not the virtual classroom gives 103. In all three cases the Response's
    * sessions element stays null.
    */
   private final Response processRequest(Connection conn, Request r) {
      Response response = this.objectFactory.createResponse();
      Sessions sessions = null;
      boolean testModeOff = isTestModeOff();
      String moduleID = r.getModuleID();

      processing: {
         // With test mode on, each failure leaves the labelled block at once, skipping the later
         // checks and the session loop. setSessions still runs after the block.
         if(Validate.isBlank(moduleID)) {
            response.setResult(Result.FAILED);
            response.setError(ErrorCode.forCode(101).getMessage(this.locale, this.appContext));
            if(!testModeOff) {
               break processing;
            }
         }

         response.setModuleID(moduleID);
         // The external module ID is first turned into an internal key through moduleDao. A null
         // module from load is reported as 102.
         LearningModule ci = LearningModule.load(conn, this.moduleDao.resolveModuleKey(moduleID));
         if(ci == null) {
            response.setResult(Result.FAILED);
            response.setError(ErrorCode.forCode(102).getMessage(this.locale, this.appContext));
            if(!testModeOff) {
               break processing;
            }
         }

         // The feature is compared by numeric ID, not by object identity.
         if(Feature.VIRTUAL_CLASSROOM.getId() == ci.getFeature().getId()) {
            sessions = this.objectFactory.createSessions();
            Iterator sessionIterator = r.getSessions().getSession().iterator();

            while(sessionIterator.hasNext()) {
               Session session = (Session)sessionIterator.next();
               com.netdimensions._2016._04.response.Session sessionResponse = this.objectFactory.createSession();
               // The shared webExService object is re-stamped before every session, whatever that
               // session's action turns out to be.
               this.webExService.setLastUpdatedDate(Clock.now());
               String sessionAction = session.getAction();

               // Dispatch by action code. TxGuard A goes to create, U to update and D to delete.
               // Any other non-null action gets 105, and a null action gets 104. With test mode
               // on, each branch leaves the block after its handler, so a session gets exactly one
               // outcome.
               handled: {
                  if(sessionAction != null) {
                     // The session ID is echoed into the response only when an action is present;
                     // a null action leaves it unset.
                     sessionResponse.setSessionID(session.getSessionID());
                     if(TxGuard.A.getCode().equals(sessionAction)) {
                        this.createWebExSession(conn, ci, session, sessionResponse);
                        if(!testModeOff) {
                           break handled;
                        }
                     }

                     if(TxGuard.U.getCode().equals(sessionAction)) {
                        this.updateWebExSession(conn, ci, session, sessionResponse);
                        if(!testModeOff) {
                           break handled;
                        }
                     }

                     if(TxGuard.D.getCode().equals(sessionAction)) {
                        this.deleteWebExSession(conn, ci, session, sessionResponse);
                        if(!testModeOff) {
                           break handled;
                        }
                     }

                     sessionResponse.setResult(Result.FAILED);
                     sessionResponse.setError(ErrorCode.forCode(105).getMessage(this.locale, this.appContext));
                     if(!testModeOff) {
                        break handled;
                     }
                  }

                  sessionResponse.setResult(Result.FAILED);
                  sessionResponse.setError(ErrorCode.forCode(104).getMessage(this.locale, this.appContext));
               }

               // Each session response is added in input order. With test mode off, only the first
               // session of a request is handled.
               sessions.getSession().add(sessionResponse);
               if(testModeOff) {
                  break;
               }
            }

            // The module's session index is refreshed once per request after the loop, even if
            // every session failed, and only when appContext and its indexer both exist.
            if(this.appContext != null && this.appContext.getSearchIndexer() != null) {
               this.appContext.getSearchIndexer().update(IndexType.LO_SESSION, conn, IndexKey.forModule(ci.getModuleId()), true);
            }
         } else {
            response.setResult(Result.FAILED);
            response.setError(ErrorCode.forCode(103).getMessage(this.locale, this.appContext));
         }
      }

      response.setSessions(sessions);
      return response;
   }

   /**
    * Evicts the module from the module cache first and then notifies the module listeners, so
    * listeners run after the stale entry is gone. It is called only after a successful save or
    * delete.
    */
   private void invalidateCache(String moduleId) {
      this.appContext.getModuleCache().evict(moduleId);
      this.appContext.getModuleListeners().moduleChanged(this.appContext, moduleId);
   }

   /**
    * Outcomes with test mode on: a blank ID gives 106; an ID matching an existing session code,
    * ignoring case, gives 1081; a failed validation gives FAILED with the error text
    * validateSession set; otherwise a new session is created, saved and marked SUCCESS.
    */
   private void createWebExSession(Connection conn, LearningModule ci, Session session, com.netdimensions._2016._04.response.Session sessionResponse) {
      String moduleId = ci.getModuleId();
      boolean testMode = isTestMode();
      String sessionId = session.getSessionID();

      if(this.hasValue(session.getSessionID())) {
         if(this.sessionExists(conn, moduleId, sessionId)) {
            sessionResponse.setResult(Result.FAILED);
            sessionResponse.setError(ErrorCode.forCode(1081).getMessage(this.locale, this.appContext));
            if(testMode) {
               return;
            }
         }

         if(this.validateSession(conn, moduleId, session, sessionResponse)) {
            // The module is cast to Course, so it must be one. The session is created from the
            // incoming ID with PENDING status before any request fields are applied.
            CourseSession courseSession = ((Course)ci).createSession(conn, this.sessionContext, sessionId, EnrollmentStatus.PENDING, null, this.appContext);
            this.applySessionFields(conn, session, sessionResponse, moduleId, courseSession);
            // The save request carries API as its source and empty remarks and notes. Fields are
            // applied before save so that the stored record includes them.
            SessionUpdateRequest updateRequest = (new SessionUpdateRequestBuilder()).withContext(this.appContext).withConnection(conn).withSessionContext(this.sessionContext).withUserProfile(this.appContext.getUserProfile()).withCourse(this.course).withAuditInfo(this.appContext.getAuditInfo()).withSource(LoadSource.API).withRemarks("").withNotes("").build();
            courseSession.save(updateRequest);
            sessionResponse.setResult(Result.SUCCESS);
            this.invalidateCache(moduleId);
            if(testMode) {
               return;
            }
         }

         // Reached only when validateSession returned false. It has already set the error text, so
         // only the result is set here.
         sessionResponse.setResult(Result.FAILED);
         if(testMode) {
            return;
         }
      }

      sessionResponse.setResult(Result.FAILED);
      sessionResponse.setError(ErrorCode.forCode(106).getMessage(this.locale, this.appContext));
   }

   /**
    * Outcomes with test mode on: a blank ID gives 106; no session with that code gives 999, with
    * the ID formatted into the message and an error logged; a failed validation gives FAILED with
    * validateSession's error; otherwise the existing session is changed, saved and marked SUCCESS.
    */
   private void updateWebExSession(Connection conn, LearningModule course, Session session, com.netdimensions._2016._04.response.Session sessionResponse) {
      boolean testMode = isTestMode();
      String moduleId = course.getModuleId();
      String sessionId = session.getSessionID();

      if(this.hasValue(session.getSessionID())) {
         if(this.sessionExists(conn, moduleId, sessionId)) {
            if(this.validateSession(conn, moduleId, session, sessionResponse)) {
               // findSession uses the same case-insensitive code match as sessionExists, so it
               // returns the session whose existence was just confirmed.
               CourseSession courseSession = this.findSession(conn, moduleId, sessionId);
               this.applySessionFields(conn, session, sessionResponse, moduleId, courseSession);
               SessionUpdateRequest updateRequest = (new SessionUpdateRequestBuilder()).withContext(this.appContext).withConnection(conn).withSessionContext(this.sessionContext).withUserProfile(this.appContext.getUserProfile()).withCourse(this.course).withAuditInfo(this.appContext.getAuditInfo()).withRemarks("").withNotes("").withSource(LoadSource.API).build();
               courseSession.save(updateRequest);
               sessionResponse.setResult(Result.SUCCESS);
               this.invalidateCache(moduleId);
               if(testMode) {
                  return;
               }
            }

            sessionResponse.setResult(Result.FAILED);
            if(testMode) {
               return;
            }
         }

         sessionResponse.setResult(Result.FAILED);
         // MessageFormat substitutes sessionId as argument 0 of the 999 template.
         sessionResponse.setError(MessageFormat.format(ErrorCode.forCode(999).getMessage(this.locale, this.appContext), sessionId));
         AppLogger.get().error(decryptString(6879, 23815) + sessionId + decryptString(6874, -2467));
         if(testMode) {
            return;
         }
      }

      sessionResponse.setResult(Result.FAILED);
      sessionResponse.setError(ErrorCode.forCode(106).getMessage(this.locale, this.appContext));
   }

   /**
    * Outcomes with test mode on: a blank ID gives 106; an unknown ID gives 999 and a logged error;
    * a session with any enrollment gives 109 and is kept; otherwise the session is deleted, marked
    * SUCCESS and the module cache invalidated.
    */
   private void deleteWebExSession(Connection conn, LearningModule course, Session session, com.netdimensions._2016._04.response.Session sessionResponse) {
      boolean testModeOff = isTestModeOff();
      String moduleId = course.getModuleId();
      String sessionId = session.getSessionID();

      if(this.hasValue(sessionId)) {
         if(this.sessionExists(conn, moduleId, sessionId)) {
            CourseSession courseSession = this.findSession(conn, moduleId, sessionId);
            // Enrollments are counted by the session's ID together with its course ID, and any
            // count above zero blocks the delete.
            int enrollmentCount = this.catalogDao.countEnrollments(this.appContext, courseSession.getId(), courseSession.getCourseId());
            deletion: {
               if(enrollmentCount > 0) {
                  sessionResponse.setResult(Result.FAILED);
                  sessionResponse.setError(ErrorCode.forCode(109).getMessage(this.locale, this.appContext));
                  if(!testModeOff) {
                     break deletion;
                  }
               }

               // The deletion runs under a security context built for the current user and is
               // attributed to appContext's actor. The module is cast to Course, as in create.
               SecurityContext securityContext = ResultFactory.create(this.appContext.getCurrentUser(), null);
               ModuleSessionLookup moduleSessionLookup = new ModuleSessionLookup(conn);
               moduleSessionLookup.deleteSession(this.appContext.getActor(), moduleId, courseSession.getId(), securityContext, (Course)course, this.appContext);
               sessionResponse.setResult(Result.SUCCESS);
               this.invalidateCache(moduleId);
            }

            // With test mode on, both the refused and the successful path return here, so neither
            // reaches the not-found error below.
            if(!testModeOff) {
               return;
            }
         }

         sessionResponse.setResult(Result.FAILED);
         sessionResponse.setError(MessageFormat.format(ErrorCode.forCode(999).getMessage(this.locale, this.appContext), sessionId));
         AppLogger.get().error(decryptString(6879, 23815) + sessionId + decryptString(6873, -11715));
         if(!testModeOff) {
            return;
         }
      }

      sessionResponse.setResult(Result.FAILED);
      sessionResponse.setError(ErrorCode.forCode(106).getMessage(this.locale, this.appContext));
   }

   /**
    * Copies request fields onto a course session. A null title keeps the existing title, a blank
    * status keeps the existing status, and the window captured by validateSession decides the key
    * and time zone. It must therefore run after validateSession for the same session.
    */
   private void applySessionFields(Connection conn, Session session, com.netdimensions._2016._04.response.Session sessionResponse, String moduleId, CourseSession courseSession) {
      courseSession.setESignatureContext(this.webExService);
      if(session.getSessionTitle() != null) {
         courseSession.setTitle(session.getSessionTitle());
      }

      if(StringUtils.isNotBlank(session.getSessionStatus())) {
         // The status label becomes a SessionStatus, whose value is then read as an
         // EnrollmentStatus.
         courseSession.setStatus(EnrollmentStatus.fromValue(SessionStatus.fromLabel(session.getSessionStatus()).getValue()));
      }

      this.applyInstructors(conn, session, courseSession);
      ScheduleWindow timeWindow = this.webExSessionInfo;
      Long key = null;
      if(timeWindow != null) {
         // The key is normalised by splitting on whitespace and joining the pieces with nothing
         // between them, then parsing the result as a long. For example, " 123 456 " becomes
         // 123456. A window exists only if fetchWebExInfo already parsed this same key, so the
         // parse succeeds here.
         key = Long.valueOf(StringUtils.join(StringUtils.split(session.getWebExSessionKey())));
         courseSession.setWebExSessionKey(String.valueOf(key));
         courseSession.setTimeZone(timeWindow.getTimeZone());
      } else {
         // Without a window, the JVM default time zone is used and the response dates are set to
         // empty strings. applySessionSchedule then leaves the enrollment dates untouched.
         courseSession.setTimeZone(TimeZone.getDefault());
         sessionResponse.setStartDate("");
         sessionResponse.setEndDate("");
      }

      // key is null when there is no window; applySessionSchedule reads it only inside its window
      // branch.
      this.applySessionSchedule(conn, session, sessionResponse, moduleId, courseSession, timeWindow, key);
   }

   /**
    * A null assignment leaves the instructors alone. Any non-null value, even a blank one, first
    * clears the current instructors; each separated entry is then resolved to its first matching
    * user ID and added.
    */
   private void applyInstructors(Connection conn, Session session, CourseSession courseSession) {
      boolean testModeOff = isTestModeOff();
      if(session.getInstructorAssignment() == null) {
         return;
      }

      if(!courseSession.getInstructors().isEmpty()) {
         courseSession.clearInstructors();
      }

      if(!Validate.isBlank(session.getInstructorAssignment())) {
         TranscriptDao strInstructors = new TranscriptDao(conn);
         // The separator is the same decoded entry that validateSession splits on, so both methods
         // see the same list of entries.
         Iterator instructorIterator = Arrays.asList(session.getInstructorAssignment().split(decryptString(6875, 30837))).iterator();

         while(instructorIterator.hasNext()) {
            String instr = (String)instructorIterator.next();
            List userIds = strInstructors.findUserIds(instr);
            // get(0) would throw on an empty result. In both callers, validateSession has already
            // rejected any entry for which userExists is false.
            UserName instructor = strInstructors.findUserName((String)userIds.get(0));
            courseSession.addInstructor(instructor.getUserId(), instructor);
            if(testModeOff) {
               break;
            }
         }
      }
   }

   /**
    * Lets create, update and delete route a blank session ID to error 106.
    */
   private boolean hasValue(String sessionId) {
      return !Validate.isBlank(sessionId);
   }

   /**
    * Loads every session of the module and compares each session code with the given ID, ignoring
    * case, so "ab1" matches "AB1". With test mode off, only the first listed session is compared.
    */
   private boolean sessionExists(Connection conn, String moduleId, String session) {
      ModuleSessionLookup sessionLookup = new ModuleSessionLookup(conn);
      List courseSessions = sessionLookup.findSessions(moduleId);
      boolean testMode = isTestMode();
      Iterator sessionIterator = courseSessions.iterator();

      while(sessionIterator.hasNext()) {
         CourseSession cs = (CourseSession)sessionIterator.next();
         if(cs.getSessionCode().equalsIgnoreCase(session)) {
            return true;
         }

         if(!testMode) {
            break;
         }
      }

      return false;
   }

   /**
    * With test mode on, it returns true only when the session status and overall status are each
    * null or valid, any remote key yields a window, and every instructor entry names an existing
    * user. On failure it sets the error text but never the result; the callers set FAILED.
    */
   private boolean validateSession(Connection conn, String moduleId, Session session, com.netdimensions._2016._04.response.Session sessionResponse) {
      boolean r = false;
      boolean testModeOff = isTestModeOff();

      // Cleared on entry so that a window fetched for an earlier session cannot carry over into
      // this one.
      this.webExSessionInfo = null;
      if(!SessionStatus.isValid(session.getSessionStatus()) && !Validate.isNull(session.getSessionStatus())) {
         sessionResponse.setError(ErrorCode.forCode(107).getMessage(this.locale, this.appContext));
         if(!testModeOff) {
            return r;
         }
      }

      // A blank key skips the remote lookup and leaves the window null. A failed fetch returns
      // null, and fetchWebExInfo has already written its error text.
      if(!Validate.isBlank(session.getWebExSessionKey())) {
         this.webExSessionInfo = this.fetchWebExInfo(conn, moduleId, session.getWebExSessionKey(), sessionResponse);
         if(this.webExSessionInfo == null) {
            return r;
         }
      }

      if(!OverallStatus.isValid(session.getOverallStatus()) && !Validate.isNull(session.getOverallStatus())) {
         sessionResponse.setError(ErrorCode.forCode(1082).getMessage(this.locale, this.appContext));
         if(!testModeOff) {
            return r;
         }
      }

      // A blank assignment passes. applyInstructors will then clear the instructors if the value
      // is non-null.
      if(Validate.isBlank(session.getInstructorAssignment())) {
         return true;
      }

      List instructorIds = Arrays.asList(session.getInstructorAssignment().split(decryptString(6875, 30837)));
      TranscriptDao strInstructors = new TranscriptDao(conn);
      Iterator instructorIterator = instructorIds.iterator();

      // Entries are checked in order. The first unknown user sets 204 and, with test mode on,
      // returns false. r is set true after each known user, so a list of only known users returns
      // true.
      while(instructorIterator.hasNext()) {
         String instr = (String)instructorIterator.next();
         if(!strInstructors.userExists(instr)) {
            sessionResponse.setError(ErrorCode.forCode(204).getMessage(this.locale, this.appContext));
            r = false;
            if(!testModeOff) {
               return r;
            }
         }

         r = true;
         if(testModeOff) {
            return true;
         }
      }

      if(testModeOff) {
         return true;
      }

      return r;
   }

   /**
    * Normalises the key the same way as applySessionFields and asks a ScheduleFetcher, built from
    * the module's stored settings, for the window. A VirtualClassroomException gives 900 with its
    * message appended, any other exception gives 998, and both return null.
    */
   private ScheduleWindow fetchWebExInfo(Connection conn, String moduleId, String key, com.netdimensions._2016._04.response.Session sessionResponse) {
      // The parse happens before the try blocks, so a key that is not all digits after whitespace
      // removal throws NumberFormatException to the caller instead of being reported as 998.
      Long sessionKey = Long.valueOf(StringUtils.join(StringUtils.split(key)));

      try {
         try {
            ScheduleFetcher scheduleFetcher = new ScheduleFetcher(WebExSettingsDao.load(conn, moduleId));
            return scheduleFetcher.fetch(sessionKey);
         } catch (VirtualClassroomException ex) {
            sessionResponse.setError(ErrorCode.forCode(900).getMessage(this.locale, this.appContext) + ex.getMessage());
            return null;
         }
      } catch (Exception ex) {
         sessionResponse.setError(ErrorCode.forCode(998).getMessage(this.locale, this.appContext));
         return null;
      }
   }

   /**
    * Uses the same scan and case-insensitive match as sessionExists but returns the first matching
    * session in list order, or null if none matches.
    */
   private CourseSession findSession(Connection conn, String moduleId, String session) {
      boolean testMode = isTestMode();
      ModuleSessionLookup sessionLookup = new ModuleSessionLookup(conn);
      List courseSessions = sessionLookup.findSessions(moduleId);
      Iterator sessionIterator = courseSessions.iterator();

      while(sessionIterator.hasNext()) {
         CourseSession cs = (CourseSession)sessionIterator.next();
         if(cs.getSessionCode().equalsIgnoreCase(session)) {
            return cs;
         }

         if(!testMode) {
            break;
         }
      }

      return null;
   }

   /**
    * Works in two phases. If the course session has no schedule slot yet, it loads this session's
    * schedule row for the module, or inserts one, and attaches it. If a remote window exists, it
    * then copies the window's dates into the session, the response and the session's enrollment
    * date row.
    */
   private void applySessionSchedule(Connection conn, Session session, com.netdimensions._2016._04.response.Session sessionResponse, String moduleId, CourseSession courseSession, ScheduleWindow timeWindow, Long key) {
      boolean testMode = isTestMode();
      if(courseSession.getScheduleSlot() == null) {
         WebExScheduleDao dates = new WebExScheduleDao(conn);
         ScheduleSlot schedule = dates.find(moduleId, courseSession.getId());
         scheduling: {
            if(schedule == null) {
               // A missing overall status is defaulted to FINISHED_USING's label on the incoming
               // request object itself, so later reads of getOverallStatus see the default.
               if(Validate.isNull(session.getOverallStatus())) {
                  session.setOverallStatus(OverallStatus.FINISHED_USING.getLabel());
               }

               // The insert stores the raw, un-normalised key and password, plus the CourseStatus
               // ID reached from the overall-status label through OverallStatus's value. The row
               // is then read back so that schedule holds what the store returned.
               dates.insert(session.getWebExSessionKey(), session.getWebExSessionPassword(), ((CourseStatus)CourseStatus.fromValue(OverallStatus.fromLabel(session.getOverallStatus()).getValue()).get()).getId(), Optional.absent(), 0, moduleId, courseSession.getId());
               schedule = dates.find(moduleId, courseSession.getId());
               // With test mode on, a row that was just inserted skips the patching below; only a
               // row that already existed is patched and updated.
               if(testMode) {
                  break scheduling;
               }
            }

            // The overall status is patched only when non-blank, the raw key only when a window
            // exists, and the password whenever it is non-null, so an empty password overwrites
            // the stored one.
            if(StringUtils.isNotBlank(session.getOverallStatus())) {
               schedule.setSession((CourseStatus)CourseStatus.fromValue(OverallStatus.fromLabel(session.getOverallStatus()).getValue()).get());
            }

            if(timeWindow != null) {
               schedule.setSessionKey(session.getWebExSessionKey());
            }

            if(session.getWebExSessionPassword() != null) {
               schedule.setPassword(session.getWebExSessionPassword());
            }

            // The update is attributed to the course session's updatedBy value.
            dates.update(schedule, moduleId, courseSession.getId(), courseSession.getUpdatedBy());
         }

         courseSession.setSchedule(schedule);
      }

      if(timeWindow != null) {
         // The attached slot's key is replaced with the normalised form. For example, a raw " 123
         // 456 " becomes "123456" on the slot object.
         courseSession.getScheduleSlot().setSessionKey(String.valueOf(key));
         TimeZone zone = timeWindow.getTimeZone();
         Timestamp start = timeWindow.getStart();
         Timestamp end = timeWindow.getEnd();
         // The same start and end feed the response dates, through the pattern decoded from slot
         // 7, and the session's date text, which is formatted in the window's zone.
         SimpleDateFormat sdf = new SimpleDateFormat(decryptString(6877, 29329));
         sessionResponse.setStartDate(sdf.format(start));
         sessionResponse.setEndDate(sdf.format(end));
         DateRange range = new DateRange(start, end);
         courseSession.setDateText(Clock.formatRange(range, zone));
         courseSession.setTimeZone(zone);
         BatchFetcher bf = new BatchFetcher(conn);
         // Enrollment date rows for this session. If there are none, one is inserted with the
         // window's dates, the default date and venue types, and PENDING status unless the request
         // gives a session status; with test mode on, the method then returns.
         List enrollments = bf.findDates(courseSession.getId());
         Enrollment enrollment;
         if(enrollments.size() < 1) {
            EnrollmentStatus status = EnrollmentStatus.PENDING;
            if(StringUtils.isNotBlank(session.getSessionStatus())) {
               status = EnrollmentStatus.fromValue(SessionStatus.fromLabel(session.getSessionStatus()).getValue());
            }

            enrollment = new Enrollment(this.appContext.getSessionContext(), courseSession.getId(), courseSession.getTitle(), (Timestamp)range.start.orNull(), (Timestamp)range.end.orNull(), SessionDateDefaults.DATE_TYPE, "", SessionDateDefaults.VENUE_TYPE, false, "", status);
            bf.insertDate(this.appContext.getSessionContext(), moduleId, enrollment);
            if(testMode) {
               return;
            }
         }

         // Otherwise only the first row's start and end are moved to the window; any further rows
         // are left unchanged.
         enrollment = (Enrollment)enrollments.get(0);
         enrollment.setStartDate((Timestamp)range.start.orNull());
         enrollment.setEndDate((Timestamp)range.end.orNull());
         bf.updateDate(enrollment, this.appContext.getSessionContext(), moduleId);
      }
   }

   /**
    * Package-level bridges let other code in this package inject catalogDao, moduleDao and locale,
    * read appContext and run processRequests. Each setter returns the value it stored.
    */
   static CatalogDao setCatalogDao(WebExSessionSyncHandler handler, CatalogDao catalogDao) {
      return handler.catalogDao = catalogDao;
   }

   static ApplicationDao setModuleDao(WebExSessionSyncHandler handler, ApplicationDao moduleDao) {
      return handler.moduleDao = moduleDao;
   }

   static Locale setLocale(WebExSessionSyncHandler handler, Locale locale) {
      return handler.locale = locale;
   }

   static ContextManager getAppContext(WebExSessionSyncHandler handler) {
      return handler.appContext;
   }

   static void handleRequests(WebExSessionSyncHandler handler, Connection conn, Requests requests) {
      handler.processRequests(conn, requests);
   }

   /**
    * Changes the behaviour of every instance at once, because the flag is static.
    */
   public static void setTestMode(boolean on) {
      testMode = on;
   }

   public static boolean isTestMode() {
      return testMode;
   }

   public static boolean isTestModeOff() {
      return !isTestMode();
   }

   // Decodes one entry of the encoded string table, caching the result.
   private static String decryptString(int id, int key) {
      // Turns id into a table slot by XOR with 0x1ada, keeping 16 bits. The ids used in this
      // class, 6872 to 6879, map to slots 0 to 7; for example, 6878 ^ 6874 = 4.
      int index = (id ^ 0x1ada) & 0xffff;
      // Each slot is decoded only once; later calls return the cached interned string.
      if(decodedStrings[index] == null) {
         char[] chars = encodedStrings[index].toCharArray();
         int seed;
         // The seed is chosen from a fixed 256-entry table by the low byte of the first encoded
         // char.
         switch(chars[0] & 0xff) {
            case 0: seed = 22; break;
            case 1: seed = 28; break;
            case 2: seed = 193; break;
            case 3: seed = 136; break;
            case 4: seed = 189; break;
            case 5: seed = 243; break;
            case 6: seed = 161; break;
            case 7: seed = 125; break;
            case 8: seed = 102; break;
            case 9: seed = 233; break;
            case 10: seed = 184; break;
            case 11: seed = 231; break;
            case 12: seed = 34; break;
            case 13: seed = 210; break;
            case 14: seed = 47; break;
            case 15: seed = 71; break;
            case 16: seed = 131; break;
            case 17: seed = 82; break;
            case 18: seed = 36; break;
            case 19: seed = 40; break;
            case 20: seed = 10; break;
            case 21: seed = 124; break;
            case 22: seed = 52; break;
            case 23: seed = 80; break;
            case 24: seed = 240; break;
            case 25: seed = 237; break;
            case 26: seed = 141; break;
            case 27: seed = 135; break;
            case 28: seed = 7; break;
            case 29: seed = 202; break;
            case 30: seed = 204; break;
            case 31: seed = 122; break;
            case 32: seed = 252; break;
            case 33: seed = 140; break;
            case 34: seed = 238; break;
            case 35: seed = 58; break;
            case 36: seed = 77; break;
            case 37: seed = 145; break;
            case 38: seed = 120; break;
            case 39: seed = 24; break;
            case 40: seed = 114; break;
            case 41: seed = 116; break;
            case 42: seed = 226; break;
            case 43: seed = 215; break;
            case 44: seed = 42; break;
            case 45: seed = 4; break;
            case 46: seed = 87; break;
            case 47: seed = 62; break;
            case 48: seed = 79; break;
            case 49: seed = 249; break;
            case 50: seed = 83; break;
            case 51: seed = 181; break;
            case 52: seed = 119; break;
            case 53: seed = 218; break;
            case 54: seed = 93; break;
            case 55: seed = 206; break;
            case 56: seed = 222; break;
            case 57: seed = 31; break;
            case 58: seed = 67; break;
            case 59: seed = 134; break;
            case 60: seed = 16; break;
            case 61: seed = 23; break;
            case 62: seed = 14; break;
            case 63: seed = 13; break;
            case 64: seed = 182; break;
            case 65: seed = 54; break;
            case 66: seed = 12; break;
            case 67: seed = 3; break;
            case 68: seed = 244; break;
            case 69: seed = 29; break;
            case 70: seed = 27; break;
            case 71: seed = 57; break;
            case 72: seed = 21; break;
            case 73: seed = 173; break;
            case 74: seed = 88; break;
            case 75: seed = 17; break;
            case 76: seed = 158; break;
            case 77: seed = 253; break;
            case 78: seed = 69; break;
            case 79: seed = 143; break;
            case 80: seed = 96; break;
            case 81: seed = 139; break;
            case 82: seed = 121; break;
            case 83: seed = 220; break;
            case 84: seed = 246; break;
            case 85: seed = 200; break;
            case 86: seed = 127; break;
            case 87: seed = 35; break;
            case 88: seed = 65; break;
            case 89: seed = 101; break;
            case 90: seed = 166; break;
            case 91: seed = 254; break;
            case 92: seed = 208; break;
            case 93: seed = 118; break;
            case 94: seed = 239; break;
            case 95: seed = 73; break;
            case 96: seed = 72; break;
            case 97: seed = 45; break;
            case 98: seed = 75; break;
            case 99: seed = 18; break;
            case 100: seed = 61; break;
            case 101: seed = 53; break;
            case 102: seed = 89; break;
            case 103: seed = 223; break;
            case 104: seed = 86; break;
            case 105: seed = 32; break;
            case 106: seed = 142; break;
            case 107: seed = 221; break;
            case 108: seed = 180; break;
            case 109: seed = 201; break;
            case 110: seed = 137; break;
            case 111: seed = 255; break;
            case 112: seed = 132; break;
            case 113: seed = 147; break;
            case 114: seed = 133; break;
            case 115: seed = 242; break;
            case 116: seed = 162; break;
            case 117: seed = 92; break;
            case 118: seed = 68; break;
            case 119: seed = 123; break;
            case 120: seed = 154; break;
            case 121: seed = 49; break;
            case 122: seed = 224; break;
            case 123: seed = 106; break;
            case 124: seed = 84; break;
            case 125: seed = 99; break;
            case 126: seed = 171; break;
            case 127: seed = 46; break;
            case 128: seed = 94; break;
            case 129: seed = 113; break;
            case 130: seed = 159; break;
            case 131: seed = 214; break;
            case 132: seed = 167; break;
            case 133: seed = 176; break;
            case 134: seed = 230; break;
            case 135: seed = 98; break;
            case 136: seed = 216; break;
            case 137: seed = 234; break;
            case 138: seed = 146; break;
            case 139: seed = 209; break;
            case 140: seed = 25; break;
            case 141: seed = 198; break;
            case 142: seed = 150; break;
            case 143: seed = 155; break;
            case 144: seed = 129; break;
            case 145: seed = 117; break;
            case 146: seed = 100; break;
            case 147: seed = 229; break;
            case 148: seed = 188; break;
            case 149: seed = 168; break;
            case 150: seed = 248; break;
            case 151: seed = 183; break;
            case 152: seed = 228; break;
            case 153: seed = 103; break;
            case 154: seed = 59; break;
            case 155: seed = 50; break;
            case 156: seed = 196; break;
            case 157: seed = 78; break;
            case 158: seed = 38; break;
            case 159: seed = 60; break;
            case 160: seed = 219; break;
            case 161: seed = 66; break;
            case 162: seed = 112; break;
            case 163: seed = 190; break;
            case 164: seed = 74; break;
            case 165: seed = 19; break;
            case 166: seed = 76; break;
            case 167: seed = 1; break;
            case 168: seed = 197; break;
            case 169: seed = 108; break;
            case 170: seed = 211; break;
            case 171: seed = 195; break;
            case 172: seed = 250; break;
            case 173: seed = 144; break;
            case 174: seed = 165; break;
            case 175: seed = 217; break;
            case 176: seed = 111; break;
            case 177: seed = 81; break;
            case 178: seed = 227; break;
            case 179: seed = 138; break;
            case 180: seed = 63; break;
            case 181: seed = 44; break;
            case 182: seed = 169; break;
            case 183: seed = 148; break;
            case 184: seed = 20; break;
            case 185: seed = 186; break;
            case 186: seed = 104; break;
            case 187: seed = 85; break;
            case 188: seed = 177; break;
            case 189: seed = 5; break;
            case 190: seed = 199; break;
            case 191: seed = 194; break;
            case 192: seed = 213; break;
            case 193: seed = 105; break;
            case 194: seed = 130; break;
            case 195: seed = 26; break;
            case 196: seed = 151; break;
            case 197: seed = 163; break;
            case 198: seed = 2; break;
            case 199: seed = 109; break;
            case 200: seed = 11; break;
            case 201: seed = 51; break;
            case 202: seed = 203; break;
            case 203: seed = 172; break;
            case 204: seed = 64; break;
            case 205: seed = 241; break;
            case 206: seed = 178; break;
            case 207: seed = 97; break;
            case 208: seed = 157; break;
            case 209: seed = 6; break;
            case 210: seed = 115; break;
            case 211: seed = 110; break;
            case 212: seed = 212; break;
            case 213: seed = 191; break;
            case 214: seed = 251; break;
            case 215: seed = 39; break;
            case 216: seed = 245; break;
            case 217: seed = 70; break;
            case 218: seed = 126; break;
            case 219: seed = 37; break;
            case 220: seed = 15; break;
            case 221: seed = 192; break;
            case 222: seed = 152; break;
            case 223: seed = 149; break;
            case 224: seed = 33; break;
            case 225: seed = 187; break;
            case 226: seed = 8; break;
            case 227: seed = 247; break;
            case 228: seed = 175; break;
            case 229: seed = 95; break;
            case 230: seed = 107; break;
            case 231: seed = 90; break;
            case 232: seed = 174; break;
            case 233: seed = 179; break;
            case 234: seed = 170; break;
            case 235: seed = 48; break;
            case 236: seed = 156; break;
            case 237: seed = 43; break;
            case 238: seed = 160; break;
            case 239: seed = 0; break;
            case 240: seed = 207; break;
            case 241: seed = 55; break;
            case 242: seed = 56; break;
            case 243: seed = 236; break;
            case 244: seed = 30; break;
            case 245: seed = 232; break;
            case 246: seed = 153; break;
            case 247: seed = 225; break;
            case 248: seed = 185; break;
            case 249: seed = 205; break;
            case 250: seed = 9; break;
            case 251: seed = 128; break;
            case 252: seed = 41; break;
            case 253: seed = 235; break;
            case 254: seed = 91; break;
            default: seed = 164; break;
         }

         // Two running keys are used, one for even and one for odd positions. They start from the
         // low and high byte of key minus the seed, wrapped into 0 to 255. For example, a low byte
         // of 16 with a seed of 34 gives -18, which becomes 238.
         int evenKey = (key & 0xff) - seed;
         if(evenKey < 0) {
            evenKey += 256;
         }

         int oddKey = ((key & 0xffff) >>> 8) - seed;
         if(oddKey < 0) {
            oddKey += 256;
         }

         // Each char is XORed with its position's key. That key is then rotated right three bits
         // within a byte and mixed with the decoded char, so every char depends on all earlier
         // chars at the same parity.
         for(int i = 0; i < chars.length; i++) {
            if(i % 2 == 0) {
               chars[i] = (char)(chars[i] ^ evenKey);
               evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
            } else {
               chars[i] = (char)(chars[i] ^ oddKey);
               oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
            }
         }

         // Interned so that repeated lookups share one String instance.
         decodedStrings[index] = new String(chars).intern();
      }

      return decodedStrings[index];
   }

   // Unpacks the length-prefixed encoded string table from its two packed blocks.
   static {
      // Eight slots, matching the size of decodedStrings and the eight ids decoded by
      // decryptString.
      String[] strings = new String[8];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      // The first chunk's length is this starting value, 33. Each later chunk's length is the char
      // stored just before it.
      int chunkLength = '!';
      // Starts at -1 because it is incremented at the top of each pass. That step lands on the
      // first char, and after a chunk it skips that chunk's length char.
      int position = -1;
      int chunkKey = 29;
      boolean lastBlock = false;
      // Turned on before any entry is unpacked, so every instance starts with test mode on.
      setTestMode(true);

      while(true) {
         position++;
         char[] chars = packed.substring(position, position + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            // The mask cycles through seven values by position within the chunk and is combined
            // with the block's chunkKey before being applied.
            switch(index % 7) {
               case 0: mask = 70; break;
               case 1: mask = 205; break;
               case 2: mask = 70; break;
               case 3: mask = 28; break;
               case 4: mask = 10; break;
               case 5: mask = 130; break;
               default: mask = 250; break;
            }

            chars[index] = (char)(chars[index] ^ (chunkKey ^ mask));
            index++;
         } while(index < chars.length);

         strings[count++] = new String(chars).intern();
         // After a chunk, position points at the next length char. If it is still inside the
         // block, that char sets the next chunk's length.
         if((position += chunkLength) < packedLength) {
            chunkLength = packed.charAt(position);
            continue;
         }

         // The pass that exhausts the second block ends the loop.
         if(lastBlock) {
            break;
         }

         // Switches to the second block, with starting length 37 and key 11.
         packed = "";
         packedLength = packed.length();
         chunkLength = '%';
         position = -1;
         chunkKey = 11;
         lastBlock = true;
      }

      // Published only after both blocks are unpacked; decodedStrings starts empty with one slot
      // per entry.
      encodedStrings = strings;
      decodedStrings = new String[8];
   }
}
