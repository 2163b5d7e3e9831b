/*
 * Enrolls the learners matched by a course revision's entry criteria into that revision, using one
 * JDBC connection held by the instance, and writes the transcript, session and progress rows each
 * entry needs. The batch path (enrollInBatches) fetches matching entries with a generated query
 * and splits them into groups of 1000. For each group it clears old attempts and progress,
 * bulk-inserts session descriptors and transcript nodes, submits the entries and commits, retrying
 * the group after retryable SQL failures. A per-entry path (prepareEnrollment and processEntries)
 * enrolls entries one at a time and can retry failed entries later on a timer. SQL text and log
 * messages come from a static table that decode unpacks on first use and caches; every method
 * works through the shared connection, so a commit or rollback in one step settles all work
 * pending on it.
 */
package com.lorlator.appl.course;

import com.google.common.base.Predicates;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.lorlator.adapters.courseware.struct.StructuredContentLauncher;
import com.lorlator.adapters.courseware.struct.StructuredContentLauncherFactory;
import com.lorlator.aicc.runtime.data.session.AiccSessionState;
import com.lorlator.appl.Course;
import com.lorlator.appl.ItemLoader;
import com.lorlator.appl.assessment.attempt.Attempt;
import com.lorlator.appl.content.ContentOrganization;
import com.lorlator.appl.content.ContentOrganizationNode;
import com.lorlator.appl.context.ApplicationContext;
import com.lorlator.appl.course.criteria.EntryCriteria;
import com.lorlator.appl.esignature.ESignature;
import com.lorlator.appl.esignature.ESignatureContext;
import com.lorlator.appl.transcript.TranscriptContainerNode;
import com.lorlator.appl.transcript.TranscriptEntry2;
import com.lorlator.appl.transcript.TranscriptNode;
import com.lorlator.appl.transcript.TranscriptRecorder;
import com.lorlator.appl.transcript.TranscriptWriter;
import com.lorlator.core.Manager;
import com.lorlator.core.launch.registry.LauncherRegistry;
import com.lorlator.launch.CourseLauncher;
import com.lorlator.launch.ItemDescriptor;
import com.lorlator.dao.appl.course.CourseRevisionDao;
import com.lorlator.dao.appl.enrollment.EnrollmentDao;
import com.lorlator.dao.progress.ProgressDao;
import com.lorlator.db.AttemptContext;
import com.lorlator.hierarchy.ConnectionHelper2;
import com.lorlator.hierarchy.ConnectionMode;
import com.lorlator.hierarchy.ExistenceQuery;
import com.lorlator.hierarchy.QueryBuilder;
import com.lorlator.A.jdbc.IntParam2;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.security.ResultFactory;
import com.lorlator.security.SecurityContext;
import com.lorlator.transcript.course.AttemptTracker;
import com.lorlator.util.Pair;
import com.lorlator.util.TransactionHelper;
import com.lorlator.util.logging.AppLogger;
import com.lorlator.util.logging.LogLevel;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.function.BiConsumer;

/**
 * Enrolls learners into course revisions.
 */
@SuppressWarnings("javadoc")
public class CourseEnroller implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * The single connection every query, insert, commit and rollback in this class goes through;
	 * it is set once in the constructor and handed to each DAO that is created.
	 */
	private final Connection connection;
	/**
	 * Helper bound to the same connection; it runs the decoded statements that bracket a batch and
	 * decides whether an SQLException is retryable.
	 */
	private final ConnectionHelper2 dbHelper;
	
	/**
	 * Limit used in two places. In submitEntries, shouldRetry allows a retry while retry < 3, so a
	 * group runs at most four times (retry 0, 1, 2 and 3). In processEntries, a timer retry is
	 * scheduled only while retries < 3.
	 */
	private static final int MAX_RETRIES = 3;
	
	/**
	 * Delay for the timer retry in processEntries, turned into milliseconds as 15 * 60 * 1000 =
	 * 900000.
	 */
	private static final int RETRY_DELAY_MINUTES = 15;

	public static final int 	NOT_FOUND 	 = -1;
	
	/**
	 * Filled once by the static block with 42 packed entries; decode reads a slot from here the
	 * first time that slot is asked for.
	 */
	private static final String[] encodedStrings;
	/**
	 * Cache parallel to encodedStrings with the same 42 slots; a null slot means the entry has not
	 * been decoded yet.
	 */
	private static final String[] decodedStrings;

	// Builds the encoded string table from its packed chunks
	static {
		// One slot per table entry; each loop pass stores exactly one unpacked chunk in the next
		// slot, so the packed data must hold no more than 42 chunks.
		String[] strings = new String[42];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		// Length of the first chunk. After that, the char right after each chunk gives the next
		// chunk's length, and the position++ at the top of the loop steps over it.
		char chunkLength = '\u0012';
		int position = -1;
		int key = 11;
		boolean lastBlob = false;
		while (true) {
			position++;
			char[] chars = blob.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				// Each char is XORed with the blob's key combined with chunkKey(index); index
				// restarts at 0 for every chunk, so the per-position part repeats every 7 chars
				// within a chunk.
				chars[index] = (char) (chars[index] ^ (key ^ chunkKey(index)));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			position += chunkLength;
			// Three cases: more data in the current blob means the next char is a length; a
			// finished second blob ends the loop; otherwise the loop switches to the second blob
			// with its own first length and key.
			if (position < blobLength) {
				chunkLength = blob.charAt(position);
			} else if (lastBlob) {
				break;
			} else {
				blob = "";
				blobLength = blob.length();
				chunkLength = ':';
				position = -1;
				key = 242;
				lastBlob = true;
			}
		}
		encodedStrings = strings;
		decodedStrings = new String[42];
	}
	
    /**
     * Builds the helper from the same connection, so both fields always refer to one connection.
     */
    public CourseEnroller(final Connection connection) {
    	this.connection = connection;
    	this.dbHelper = ConnectionHelper2.forConnection(connection);
    }
    /**
     * Commits any pending transaction, then enrolls into a course revision.
     * @param manager the manager
     * @param courseId course id
     * @param learnerId learner id
     * @param revision the course revision
     * @param securityContext the security context
     * @param attemptContext the attempt context
     * @param eSignature the electronic signature
     */
    public final void enroll(
    		final Manager manager,
    		final String courseId,
    		final String learnerId,
    		final CourseRevision revision,
    		final SecurityContext securityContext,
    		final AttemptContext attemptContext,
    		final ESignature eSignature
    ) {
    	// Commits any pending work first so that the enrollment starts on a new transaction. If
    	// the commit fails, the learner and revision ids are logged and the method returns without
    	// enrolling.
    	try {
    		if (!connection.getAutoCommit()) {
    			connection.commit();
    		}
    	} catch (final SQLException exc) {
    		AppLogger.get().error(decode(-23498, 24263) + learnerId + decode(-23506, -31501) + revision.getId());
    		return;
    	}
    	// Hands -1 as the retry count and the cleanup consumer to enrollWithConsumer, which
    	// forwards only the first seven arguments.
    	enrollWithConsumer(manager, courseId, learnerId, revision, securityContext, attemptContext, eSignature, -1, CourseEnroller::cleanupConnection);
    }  
    
    /**
     * Enrolls into a course revision in batches. The retry count and the consumer are not used.
     * @param manager the manager
     * @param courseId course id
     * @param learnerId learner id
     * @param revision the course revision
     * @param securityContext the security context
     * @param attemptContext the attempt context
     * @param eSignature the electronic signature
     * @param retries retry count
     * @param consumer action per enrolled entry
     */
    public void enrollWithConsumer(
    		final Manager manager,
    		final String courseId,
    		final String learnerId,
    		final CourseRevision revision,
    		final SecurityContext securityContext,
    		final AttemptContext attemptContext,
    		final ESignature eSignature,
    		final int retries,
    		final BiConsumer<Connection, EnrollmentEntry> consumer
    ) {
    	// Always forwards -1; the batch path does not read that argument and starts each group at
    	// retry 0.
    	enrollInBatches(manager, courseId, learnerId, revision, securityContext, attemptContext, eSignature, -1);
    }
    
    /**
     * Runs the per-entry path: it fetches the matching entries and wraps loading of the content
     * organization in a memoized supplier, so the organization is loaded at most once and only
     * when an entry needs it. It then runs the same opening and closing statements that
     * enrollInBatches wraps around its groups.
     */
    private void prepareEnrollment(
    		final Manager manager,
    		final String courseId,
    		final String learnerId,
    		final CourseRevision revision,
    		final AttemptContext attemptContext,
    		final ESignature eSignature,
    		final SecurityContext securityContext,
    		final int retries,
    		final BiConsumer<Connection, EnrollmentEntry> consumer
    ) {
    	List<EnrollmentEntry> entries = buildEntryQuery(courseId, revision.getCriteria(), revision.getRevisionId());
    	ProgressDao progressDao = new ProgressDao(connection);
    	Supplier<ContentOrganization> organization = Suppliers.memoize(()->loadOrganization(revision));
    	dbHelper.execute(connection, decode(-23493, 29542));
    	processEntries(manager, courseId, learnerId, revision, attemptContext, eSignature, securityContext, entries, progressDao, organization, retries, consumer);
    	dbHelper.execute(connection, decode(-23496, -15295));
    }
    /**
     * Enrolls entries one by one and counts successes and failures. A RuntimeException whose cause
     * is a retryable SQLException rolls the connection back and keeps the entry for a later pass.
     * Any other exception runs the closing statement and is rethrown, which ends the loop for the
     * remaining entries.
     */
    private void processEntries(
    		final Manager manager,
    		final String courseId,
    		final String learnerId,
    		final CourseRevision revision,
    		final AttemptContext attemptContext,
    		final ESignature eSignature,
    		final SecurityContext securityContext,
    		final List<EnrollmentEntry> entries,
    		final ProgressDao progressDao,
    		final Supplier<ContentOrganization> organization,
    		final int retries,
    		final BiConsumer<Connection, EnrollmentEntry> consumer
	) {
    	int successCount = 0;
    	int failCount = 0;
    	List<EnrollmentEntry> rejectedEntries = Lists.newArrayList();
    	for(EnrollmentEntry entry : entries) {
    		
    		AppLogger.get().debug(decode(-23490, -13927) + entry.getId());
			try {
	    		enrollEntry(manager, revision, attemptContext, eSignature, securityContext, progressDao, organization, entry, consumer);
				successCount++;
				// The application context is notified only after enrollEntry returns normally, and
				// it uses the same connection as the enrollment itself.
				manager.getApplicationContext().notifyEnrolled(connection, EnrollmentEntry.idOf(entry));
			} catch(RuntimeException e) {
				//A retryable database failure arrives wrapped in a RuntimeException
				if (e.getCause() != null && e.getCause() instanceof SQLException && dbHelper.isRetryable((SQLException)e.getCause())) {
					//Roll back and keep the entry for another attempt
					TransactionHelper.rollback(connection);
					rejectedEntries.add(entry);
					failCount++;
					logEntryError(revision, entry, e);
				} else {
					// Runs the same closing statement that prepareEnrollment runs at the end, so
					// that it still runs when the loop is cut short by a non-retryable failure.
					dbHelper.execute(connection, decode(-23496, -15295));
					throw e;
				}
			}
    	}
    	
    	AppLogger.get().info(decode(-23511, 8620) + successCount + decode(-23517, 23248) + revision.getId() + decode(-23501, 24702) + courseId + decode(-23543, -28858) + failCount + decode(-23539, -1126));
    	
    	// A count of -1 turns off all retry handling: rejected entries are only counted in the log
    	// through the else branch, which also runs when nothing was rejected.
    	if (retries != -1 && rejectedEntries.size() > 0) {
    		// Count 0 reprocesses the rejected entries at once with count 1. If some still fail,
    		// that pass schedules a timer retry. Example: 2 rejected at count 0 are rerun at count
    		// 1, and any that fail again lead to a RetryTask after 15 minutes.
    		if (retries == 0) {
    			AppLogger.get().info(rejectedEntries.size() + decode(-23519, -6891));
    			//Immediately process the enrollment for the rejected entries
        		processEntries(manager, courseId, learnerId, revision, attemptContext, eSignature, securityContext, rejectedEntries, progressDao, organization, retries + 1, consumer);
    		} else if (retries < MAX_RETRIES) {
        		AppLogger.get().info(rejectedEntries.size() + decode(-23520, 10855) + RETRY_DELAY_MINUTES + decode(-23509, -18295));
    			// The task receives this enroller and the current count but not the rejected list.
    			// Each call makes a new java.util.Timer, which starts its own background thread,
    			// and the task fires once after 900000 ms.
    			new Timer().schedule(new RetryTask(this, manager, learnerId, eSignature, courseId, revision, retries), (RETRY_DELAY_MINUTES * 60 * 1000));
    		} else {
    			// At count 3 or more nothing is rescheduled; the log reports MAX_RETRIES + 1 = 4
    			// as the number of attempts.
    			AppLogger.get().info(rejectedEntries.size() + decode(-23500, -19151) + (MAX_RETRIES + 1) + decode(-23518, -1588));
    		}
    	} else {
    		AppLogger.get().info(rejectedEntries.size() + decode(-23540, 29072));
    	}
    }
    
    /**
     * Order per entry: the DAO enrollment keyed by the transcript id, then registerEntry, then the
     * consumer. The consumer runs only if both steps succeed, and any exception reaches
     * processEntries, which decides between retry and rethrow.
     */
    private void enrollEntry(final Manager manager, final CourseRevision revision, final AttemptContext attemptContext, final ESignature eSignature, final SecurityContext securityContext, final ProgressDao progressDao,
    		final Supplier<ContentOrganization> organization, final EnrollmentEntry entry,  final BiConsumer<Connection, EnrollmentEntry> consumer) {
    	
		new EnrollmentDao(connection, manager.getApplicationContext()).enroll(EnrollmentEntry.transcriptIdOf(entry), revision.getId(), eSignature);
		registerEntry(manager, entry, attemptContext, eSignature, securityContext, progressDao, organization);
		consumer.accept(connection, entry);
    }
    
    private void logEntryError(final CourseRevision revision, final EnrollmentEntry entry, final Exception e) {
    	// Logs at ERROR level with the entry id, the entry's course id and the revision id, and
    	// attaches the exception so its stack trace is kept.
    	AppLogger.get().log(LogLevel.ERROR, String.format(decode(-23491, 7077), entry.getId(), entry.getCourseId(), revision.getId()), e);
    }
    
    /**
     * Registers a single entry. Administrative entries are only synchronized; active entries get a course
     * record, other entries get transcript nodes when the content organization exists.
     * @param manager
     * @param entry
     * @param attemptContext
     * @param eSignature
     * @param securityContext
     * @param progressDao
     * @param organization
     */
    public void registerEntry(final Manager manager, final EnrollmentEntry entry, final AttemptContext attemptContext, final ESignature eSignature, final SecurityContext securityContext, final ProgressDao progressDao,
    												final Supplier<ContentOrganization> organization) {
    	
    	// Synchronization runs for every entry, administrative ones included. It receives the
    	// entry's transcript id in the learnerId parameter.
    	syncCourseRecord(manager, EnrollmentEntry.courseIdOf(entry), EnrollmentEntry.transcriptIdOf(entry), securityContext);
    	
    	if (entry.getStatus() != CourseStatus.ADMINISTRATIVE_ENTRY) {	
	    	
	    	// Active statuses get a new active, non-replacing course record, their outdated
	    	// attempts for the course removed, and the AICC session state for the entry's module
	    	// cleared. Inactive entries get transcript nodes only when the supplier yields a
	    	// non-null organization.
	    	if (AttemptTracker.isActive(entry.getStatus())) {
	    		Course.insertRecord(connection, 
	    				CourseRecordBuilder
	    					.builder()
	    						.withId(entry.getId())
	    						.withCourseId(entry.getCourseId())
	    						.withTranscriptId(entry.getTranscriptId())
	    						.withDate(entry.getDate())
	    						.withAttemptContext(attemptContext)
	    						.withSignature(eSignature)
	    						.withActive(true)
	    						.withReplace(false)
	    					.build()
	    		);
	
	    		Attempt.removeOutdated(connection, entry.getCourseId());
	    		
	    		AiccSessionState.clear(connection, entry.getModuleId(), securityContext);
	    	} else if (organization.get() != null)  {
	    		addTranscriptNodes(progressDao, attemptContext, entry, organization.get());
	    	}
    	}
    }
    
    
    /**
     * Refreshes progress for the given id, then resets the status of every pair found for it. It
     * then loads the course from the cache, or directly through ItemLoader when no manager is
     * given. Only an active course adds an active entry, built from the revision number and the
     * start and end dates, and runs a status update.
     */
    private void syncCourseRecord(Manager manager, String courseId, String learnerId, SecurityContext securityContext) {
		ProgressDao.refresh(connection, learnerId, securityContext);	
		
		for(Pair<String, String> coursePair: queryEntryPairs(learnerId)) {
			new EnrollmentDao(connection, manager.getApplicationContext()).updateStatus(securityContext, coursePair.first, coursePair.second, null);
		}
		
		Course courseRev;
		if (manager == null)
			courseRev = (Course) ItemLoader.load(connection, courseId);
		else 
			courseRev = (Course)manager.getApplicationContext().getCourseCache().get(connection, courseId);
		
		if (AttemptTracker.isActive(courseRev.getStatus())) {
    		new EnrollmentDao(connection, manager.getApplicationContext()).addActiveEntry(learnerId, courseRev.getRevisionNumber().intValue(), courseRev.getStartDate(), courseRev.getEndDate());
    		ExistenceQuery innerquery = new ExistenceQuery(decode(-23514, -20632), decode(-23537, 24495), new StringParam(learnerId));
    		// The status condition lists every active CourseStatus value and is limited by an
    		// existence subquery bound to learnerId as a string parameter.
    		QueryBuilder statusQuery = new QueryBuilder(decode(-23499, -14047)).append(CourseStatus.toSqlList(CourseStatus.activeValues())).append(decode(-23542, 26417)).appendSubquery(innerquery);
    		QueryBuilder query = new QueryBuilder(decode(-23510, -24862));
    		
    		query.appendQuery(new QueryBuilder(decode(-23495, -28457)).appendQuery(statusQuery).append(""));
    		query.toStatement().execute(decode(-23489, 5900), connection);
		}
    }
        
    /**
     * Works only when the launcher created for the transcript's content is a
     * StructuredContentLauncher. The module list is the completed modules, with the entry's module
     * appended unless it is null or already last. Example: completed [m1, m2] with module m3 gives
     * [m1, m2, m3]; with module m2 the list stays [m1, m2].
     */
    private void addTranscriptNodes(ProgressDao dao, AttemptContext context, EnrollmentEntry blockEntry, ContentOrganization organization) {
    	Pair<Pair<String, Integer>, ItemDescriptor> contentName = Course.findContent(connection, EnrollmentEntry.transcriptIdOf(blockEntry));
		if (LauncherRegistry.getFactory(contentName.first.second).createLauncher(connection, contentName.first.first, contentName.second) instanceof StructuredContentLauncher) {
			List<String> modsCompleted = dao.getCompletedModules(EnrollmentEntry.transcriptIdOf(blockEntry), false);
			List<String> nodeIds = modsCompleted;
			if (EnrollmentEntry.moduleIdOf(blockEntry) != null && (modsCompleted.isEmpty() || !modsCompleted.get(modsCompleted.size() -1 ).equals(EnrollmentEntry.moduleIdOf(blockEntry)))) {
				nodeIds = new ArrayList<String>(modsCompleted.size() + 1);
				nodeIds.addAll(modsCompleted);
				nodeIds.add(EnrollmentEntry.moduleIdOf(blockEntry));
			}

			for (String moduleId : nodeIds) {
				// Every module id in the list resets the transcript's progress and rebuilds the
				// nodes for the whole organization, so only the last pass's nodes remain after the
				// loop.
				ProgressDao.reset(connection, EnrollmentEntry.transcriptIdOf(blockEntry), true);
				List<TranscriptNode> nodes = organization.createTranscriptNodes(connection, context, EnrollmentEntry.idOf(blockEntry), EnrollmentEntry.courseIdOf(blockEntry), null, EnrollmentEntry.transcriptIdOf(blockEntry));
				List<Pair<String, String>> completedNodes = new ArrayList<Pair<String, String>>();
				// With no completed modules the nodes are still created, but no completed nodes
				// are saved, even when the entry's own module was appended to the list.
				if (modsCompleted.size() > 0) {
					for(TranscriptNode node: nodes) {
						completedNodes.add(new Pair<String, String>(node.getTranscriptId(), node.getNodeId()));
					}
					dao.saveCompletedNodes(moduleId, completedNodes);
				}
			}
		}
    	
    }
    
	private List<EnrollmentEntry> buildEntryQuery(final String courseId, final EntryCriteria criteria, final String revisionId) {
		// The same decoded fragment opens the statement and appears again after the filter part.
		// The tail excludes rows whose status is ADMINISTRATIVE_ENTRY for this course and
		// revision.
		String fragment = decode(-23507, -17571);
		QueryBuilder queryBuilder = new QueryBuilder(fragment)
			.appendQuery(buildQuery(courseId, criteria, revisionId))
			.append(decode(-23551, 27387))
			.append(fragment)
			.append(decode(-23497, -21816) + courseId + decode(-23544, 23144) + revisionId + decode(-23505, -29719))
			.append(decode(-23508, -12203))
			.append(CourseStatus.toSqlList(new CourseStatus[] { CourseStatus.ADMINISTRATIVE_ENTRY }))
			.close(decode(-23516, -8442));
		// Each result row becomes an EnrollmentEntry through a mapper that is given this enroller.
		return queryBuilder.fetch(connection, new EntryRowMapper(this));
		
	}
	
	
    public final void updateCourseEntries(final ApplicationContext applicationContext, final SecurityContext securityContext, final String revisionId) {
		// Each pair from queryCoursePairs gets its status reset through a new DAO, with null as
		// the final argument.
		for(Pair<String, String> coursePair: queryCoursePairs(revisionId)) {
			new EnrollmentDao(connection, applicationContext).updateStatus(securityContext, coursePair.first, coursePair.second, null);

		}
    }
    
    /**
     * Looks up id pairs for a module id.
     * @param modId
     * @return list of id pairs
     */
    public final List<Pair<String, String>> queryCoursePairs(final String modId) {
    	// Binds the module id and the ordinal of ADMINISTRATIVE_ENTRY, and reads each row as a
    	// pair of strings. Reordering the CourseStatus constants changes the bound value and
    	// therefore the rows matched.
    	return new ExistenceQuery(decode(-23502, 28447), decode(-23541, -23961), new StringParam(modId), new IntParam2(CourseStatus.ADMINISTRATIVE_ENTRY.ordinal())).list(connection, ConnectionMode.STRING_PAIRS);
    }
    
    /**
     * Looks up id pairs for a learner.
     * @param learnerId
     * @return list of id pairs
     */
    public final List<Pair<String, String>> queryEntryPairs(final String learnerId) {
    	// Same shape as queryCoursePairs, but keyed by learner id through a different decoded
    	// table and condition pair.
    	return new ExistenceQuery(decode(-23494, -32359), decode(-23492, 18557), new StringParam(learnerId), new IntParam2(CourseStatus.ADMINISTRATIVE_ENTRY.ordinal())).list(connection, ConnectionMode.STRING_PAIRS);
    }
    
	private QueryBuilder buildQuery(final String courseId, final EntryCriteria criteria, final String revisionId)  {
		// The private variant uses the criteria's filter query. The public static one below uses
		// the course filter query, and both share buildFilterQuery.
		return buildFilterQuery(courseId, criteria.getFilterQuery(), revisionId);
	}
    
	public final static QueryBuilder buildCourseQuery(final String courseId, final EntryCriteria criteria, final String revisionId)  {
		return buildFilterQuery(courseId, criteria.getCourseFilterQuery(), revisionId);
	}
	
	private static QueryBuilder buildFilterQuery(final String courseId, final QueryBuilder filterQuery, final String revisionId)  {
		// Course id and revision id are supplied both as bound value lists and as text joined into
		// the appended fragments. The filter query is appended twice, once after each course and
		// revision pair.
		QueryBuilder queryBuilder = new QueryBuilder(decode(-23504, -21783),
				ValueList.ofString(courseId),
				ValueList.ofString(revisionId)
		);
		
		queryBuilder
			.append(decode(-23513, 1038))
			.append(decode(-23552, -11666) + courseId + decode(-23503, -3115))
			.append(decode(-23512, 11740) + revisionId + decode(-23503, -3115))
			.appendQuery(filterQuery)
			.append(decode(-23538, 3674) + courseId + decode(-23503, -3115))
			.append(decode(-23512, 11740) + revisionId + decode(-23503, -3115))
			.appendQuery(filterQuery)
			.append(decode(-23515, -26356))
			;
		return queryBuilder;
	}
	
	
	/**
	 * Submits a final or administrative transcript entry directly; registers any other entry.
	 * @param manager
	 * @param entry
	 */
	public final void recordTranscriptEntry(final Manager manager, final TranscriptEntry2 entry) {	
		// Copies the transcript entry's user, entry, transcript and course ids, its date and its
		// status into an EnrollmentEntry, so the shared helpers can process it.
		EnrollmentEntry enrollment = new EnrollmentEntry(entry.getUserId(),entry.getEntryId(),entry.getTranscriptId(),entry.getCourseId(),entry.getDate(),entry.getStatus());
		Attempt attemptRemover = new Attempt(connection);
		
		ProgressDao progressDao = new ProgressDao(connection);
		
		// Reads the attempt context straight from the session, so this path needs a manager with a
		// non-null session.
		AttemptContext attemptContext = manager.getSession().getAttemptContext();
		
		List<EnrollmentEntry> enrollments = Lists.newArrayList(enrollment);
		
		CourseRevision revision = new CourseRevisionDao(manager, connection).findRevision(entry.getCourseId(), entry.getRevisionNumber(), entry.getVersion());
		
		// Final and administrative entries go through the full delete, record, submit and commit
		// sequence as a one-element group starting at retry 0, with the course id in the learnerId
		// position. Every other status is registered with a memoized organization supplier and the
		// user's own security context and signature.
		if (CourseStatus.isFinal(entry.getStatus()) || CourseStatus.ADMINISTRATIVE_ENTRY.equals(entry.getStatus())) {
			submitEntries(manager, entry.getCourseId(), revision, attemptContext, attemptRemover, progressDao, enrollments, 0);
		} else {
			Supplier<ContentOrganization> organization = Suppliers.memoize(new OrganizationSupplier(this, revision));
			SecurityContext securityContext = ResultFactory.create(manager, entry.getUserId());
			ESignature eSignature = ESignatureContext.forUser(entry.getUserId());
			registerEntry(manager, enrollment, attemptContext, eSignature, securityContext, progressDao, organization);
		}
	}	
		
	/**
	 * Enrolls into a course revision in batches of 1000 entries.
	 * @param manager
	 * @param courseId
	 * @param learnerId
	 * @param revision
	 * @param securityContext
	 * @param attemptContext
	 * @param eSignature
	 * @param retries
	 */	
	public final void enrollInBatches(final Manager manager, final String courseId, final String learnerId, final CourseRevision revision, final SecurityContext securityContext,
			final AttemptContext attemptContext, final ESignature eSignature, final int retries) {
		// Opening statement for the whole run; the matching closing statement runs only after
		// every group has been submitted.
		dbHelper.execute(connection, decode(-23493, 29542));
		List<EnrollmentEntry> entries = buildEntryQuery(courseId, revision.getCriteria(), revision.getRevisionId());
		Attempt attemptRemover = new Attempt(connection);
		ProgressDao progressDao = new ProgressDao(connection);
		// Lists.partition yields consecutive sublists of at most 1000; for example 2500 entries
		// give groups of 1000, 1000 and 500. Each group commits on its own, so a failure in a
		// later group leaves earlier groups committed.
		List<List<EnrollmentEntry>> subEntries = Lists.partition(entries, 1000);
		for(List<EnrollmentEntry> partition: subEntries) {
			// Every group starts at retry 0, and the retries argument of this method is not passed
			// on.
			submitEntries(manager, learnerId, revision, attemptContext, attemptRemover, progressDao, partition, 0);		

		}
		dbHelper.execute(connection, decode(-23496, -15295));
	}
	
	/**
	 * Migrates the enrollments of the revision's course to the revision in batches, for the requestor
	 * (a background task): signed by the requestor, in the attempt of the current session if there is one.
	 */
	public final void enrollInBatches(final com.lorlator.core.ContextManager context, final String requestorUserId, final String revisionId,
			final CourseRevision revision, final SecurityContext securityContext, final java.util.Locale locale, final String taskId, final int revisionNumber) {
		// Fills in the revision id only when it is missing and the number only when the given
		// value is positive. Both changes are made on the caller's revision object.
		if (revision.getRevisionId() == null) {
			revision.setRevisionId(revisionId);
		}
		if (revisionNumber > 0) {
			revision.setRevisionNumber(revisionNumber);
		}
		Manager manager = new Manager(context, null);
		// With no session the attempt context stays null, and that null is passed through to the
		// descriptors and records created later.
		AttemptContext attemptContext = manager.getSession() == null ? null : manager.getSession().getAttemptContext();
		// Passes the course id as both the course id and the learner id, with -1 as the retry
		// count; the signature belongs to the requestor.
		enrollInBatches(manager, revision.getCourseId(), revision.getCourseId(), revision, securityContext, attemptContext,
				ESignatureContext.forUser(requestorUserId), -1);
	}

	private void submitEntries(final Manager manager, final String learnerId, final CourseRevision revision, final AttemptContext attemptContext, final Attempt attemptRemover,
			final ProgressDao progressDao, final List<EnrollmentEntry> entries, final int retry) {
		// The steps run in a fixed order and end with a commit, so the group's removals and
		// inserts are committed together. If shouldRetry returns true the whole group is rerun
		// with retry + 1. If it returns false the method returns without committing, and if it
		// throws, a RuntimeException reaches the caller.
		try {
			EnrollmentDao enroller = new EnrollmentDao(connection, manager.getApplicationContext());
			
			//Only tracked entries get transcript data
			ImmutableList<EnrollmentEntry> trackedEntries = FluentIterable.from(entries).filter(EnrollmentEntry.IS_TRACKED).toList();
			// Block ids cover only tracked entries and are used for progress deletion. The entry
			// ids below cover every entry and are used for submission.
			ImmutableList<String> blockIds = FluentIterable.from(trackedEntries).transform(EnrollmentEntry.TO_ID).toList();
			ImmutableList<String> entryIds = FluentIterable.from(entries).transform(EnrollmentEntry.TO_ID).toList();
			
			// Attempts are removed only for tracked entries whose transcript id is not null.
			attemptRemover.removeAll(FluentIterable.from(trackedEntries).transform(EnrollmentEntry.TO_TRANSCRIPT_ID).filter(Predicates.notNull()).toList());
			
			progressDao.deleteProgress(blockIds, enroller);
			
			recordTranscripts(manager, learnerId, revision, attemptContext, trackedEntries);
						
			enroller.submit(entryIds, revision.getId());
			
			//Complete the transaction
			commitConnection(connection);
		} catch(Exception e) {
			if(shouldRetry(e, retry)) {
				submitEntries(manager, learnerId, revision, attemptContext, attemptRemover,
						progressDao, entries, retry + 1);
			}
		}
	}
	
	/**
	 * Retries only a retryable SQLException, found directly or through a chain of RuntimeException
	 * wrappers whose cause is an SQLException or another RuntimeException. Anything else, or a
	 * null connection with no such chain, is thrown wrapped in a RuntimeException. Example:
	 * RuntimeException(retryable SQLException) at retry 1 returns 1 < 3, which is true.
	 */
	private boolean shouldRetry(Exception original, int retry) {
		if(null == connection 
				|| !(original instanceof SQLException) 
				|| !ConnectionHelper2.forConnection(connection).isRetryable((SQLException)original)) {
			if(original instanceof RuntimeException && original.getCause() != null && 
					( (original.getCause() instanceof SQLException) 
					|| (original.getCause() instanceof RuntimeException) ))  {
				return shouldRetry((Exception) original.getCause(), retry);
			}
			throw new RuntimeException(original);
		}

		return retry < MAX_RETRIES;
	}
	
	/**
	 * Builds three lists in memory, then inserts them in bulk: session descriptors, then
	 * transcript nodes, then container nodes. After that it saves the sessions per transcript id,
	 * and then one progress session per transcript.
	 */
	private void recordTranscripts(  final Manager manager,String learnerId, final CourseRevision revision, final AttemptContext attemptContext, final List<EnrollmentEntry> entries) {
		
		TranscriptWriter repository = new TranscriptWriter(connection);
		TranscriptRecorder recorder = new TranscriptRecorder(connection);
		EnrollmentDao enroller = new EnrollmentDao(connection, manager.getApplicationContext());
		
		ProgressDao progressDao = new ProgressDao(connection);
		
		List<AiccSessionState> descriptors = Lists.newArrayList();
		List<TranscriptNode> entries2 = Lists.newArrayList();
		List<TranscriptContainerNode> nodeEntries = Lists.newArrayList();
		// Makes one descriptor per entry, keyed by transcript id; the revision's item id is passed
		// in the revisionId position.
		Map<String, AiccSessionState> contentData = createAiccDescriptors(entries, descriptors, learnerId, revision.getItemId(), attemptContext);
		// Adds one more descriptor and one transcript node for each content item of each entry,
		// plus container nodes, when the content is structured.
		collectContentNodes(entries, revision, descriptors, entries2, nodeEntries, attemptContext);
		

		AiccSessionState.insertAll(connection, descriptors);
		repository.insertAll(entries2);
		recorder.insertAll(nodeEntries);
		enroller.saveSessions(contentData, learnerId);
		
		for(Map.Entry<String, AiccSessionState> entry: contentData.entrySet()) {
			progressDao.saveSession(entry.getKey(), entry.getValue().getSessionKey());
		}
	}
		

	
	private Map<String, AiccSessionState> createAiccDescriptors(final List<EnrollmentEntry> entries, final List<AiccSessionState> descriptors, final String learnerId,
			final String revisionId, final AttemptContext attemptContext){
		// Keyed by transcript id, so two entries with the same transcript id leave only the later
		// descriptor in the map. Both descriptors stay in the list and are inserted.
		Map<String, AiccSessionState> sessions = Maps.newHashMap();
		for(EnrollmentEntry entry : entries) {
			AiccSessionState descriptor = AiccSessionState.create(learnerId, revisionId, EnrollmentEntry.idOf(entry), attemptContext);
			descriptors.add(descriptor);
			sessions.put(EnrollmentEntry.transcriptIdOf(entry), descriptor);
		}
		return sessions;
		
	}
	
	private void collectContentNodes(final List<EnrollmentEntry> entries, final CourseRevision courseRevision, final List<AiccSessionState> descriptors, final List<TranscriptNode> entry2s, final List<TranscriptContainerNode> nodes, final AttemptContext attemptContext) {
		// The factory for the revision's launcher type decides the case: only a
		// StructuredContentLauncherFactory adds content nodes.
		CourseLauncher launcher = LauncherRegistry.getFactory(courseRevision.getLauncherType());
		if (launcher instanceof StructuredContentLauncherFactory) {
			// The organization is loaded once for all entries. A null organization adds nothing
			// for any entry.
			ContentOrganization organization = ContentOrganization.load(connection, courseRevision.getOrganizationId());
			for(EnrollmentEntry entry : entries) {
				if (organization != null) {
					List<String> contentIds = organization.getPreorderedContentItemIds();
					for(String contentId : contentIds) {
						
						String itemId = organization.getNode(contentId).getItemId();
						// Each content item in preorder gets its own descriptor, keyed by the
						// entry's course id and the item id. The matching transcript node shares
						// that descriptor's session key, which links the two rows.
						AiccSessionState descriptor = AiccSessionState.create(EnrollmentEntry.courseIdOf(entry), itemId, EnrollmentEntry.idOf(entry), attemptContext);
						TranscriptNode node = new TranscriptNode(descriptor.getSessionKey(), contentId, EnrollmentEntry.transcriptIdOf(entry));
						
						descriptors.add(descriptor);
						entry2s.add(node);
						
					}
					collectChildNodes(nodes, organization, EnrollmentEntry.transcriptIdOf(entry), 
							organization.getRootNodes().getNodeIdList());
				
				}
			}
		}
	}

	
	/**
	 * Walks the organization depth-first from the given ids and records a container node, with a
	 * fixed 0 as the third value, for each non-leaf in preorder. Example: root A with a leaf child
	 * B and a container child C holding leaf D records A, then C.
	 */
	private void collectChildNodes(final List<TranscriptContainerNode> nodes, final ContentOrganization organization, final String transcriptId, final List<String> nodeIds) {
		for (String id : nodeIds) {
			ContentOrganizationNode node = organization.getNode(id);
			if (!node.isLeaf()) {
				//Record each container node, then descend into its children
				nodes.add(new TranscriptContainerNode(transcriptId, id, 0));
			
				collectChildNodes(nodes, organization, transcriptId, node.getChildNodes().getNodeIdList());
			}
		}
		
	}
	
	/**
	 * Commits only when auto-commit is off. Any failure is wrapped in a RuntimeException, which
	 * submitEntries catches; shouldRetry then unwraps it to its SQLException cause.
	 */
	private void commitConnection(final Connection connection) {
		try {
			if (!connection.getAutoCommit()) {
				connection.commit();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Rolls back only when auto-commit is off, and wraps any failure in a RuntimeException the
	 * same way commitConnection does.
	 */
	private void rollbackConnection(final Connection connection) {
		try {
			if (!connection.getAutoCommit()) {
				connection.rollback();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	private ContentOrganization loadOrganization(final CourseRevision revision) {
		// Called only through the memoized supplier in prepareEnrollment, so it runs at most once
		// per run.
		return ContentOrganization.load(connection, revision.getOrganizationId());
	}
	
	/**
	 * Matches the BiConsumer shape used per entry; the entry argument is ignored and only the
	 * connection is cleaned up.
	 */
	private static void cleanupConnection(Connection connection, EnrollmentEntry entry) {
		TransactionHelper.cleanup(connection);
	}
	
	// Gives the helper classes of this package access to the connection
	static Connection connectionOf(CourseEnroller enroller) {
		return enroller.connection;
	}
	
	/**
	 * Per-position part of the static block's key; it depends only on index % 7, so positions 0
	 * and 7 use the same value.
	 */
	private static int chunkKey(int index) {
		switch (index % 7) {
			case 0: return 119;
			case 1: return 68;
			case 2: return 206;
			case 3: return 204;
			case 4: return 115;
			case 5: return 182;
			default: return 15;
		}
	}
	
	// Decodes the string table entry selected by id, caching the result
	private static String decode(int id, int seed) {
		// The slot is the low 16 bits of id XOR a fixed mask. Each id used in this class must map
		// to a slot from 0 to 41.
		int slot = (id ^ 0xffffa428) & 0xffff;
		if (decodedStrings[slot] == null) {
			char[] chars = encodedStrings[slot].toCharArray();
			// The first char's low byte selects an offset, which is subtracted from two bytes of
			// the seed to start two running keys.
			int offset = charOffset(chars[0] & 0xff);
			int evenKey = (seed & 0xff) - offset;
			// Wraps a negative difference back into 0 to 255. For example, a seed byte of 10 with
			// an offset of 30 gives -20, which becomes 236.
			if (evenKey < 0) {
				evenKey += 256;
			}
			int oddKey = ((seed & 0xffff) >>> 8) - offset;
			if (oddKey < 0) {
				oddKey += 256;
			}
			for (int index = 0; index < chars.length; index++) {
				// Even and odd positions use separate keys. After each char, its key is rotated
				// right by 3 within 8 bits (1 becomes 32) and XORed with the decoded char. A wrong
				// char therefore changes every later char of the same parity.
				if (index % 2 == 0) {
					chars[index] = (char) (chars[index] ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[index]) & 0xff;
				} else {
					chars[index] = (char) (chars[index] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[index]) & 0xff;
				}
			}
			// Interned and cached, so later calls with the same id return the cached string
			// without decoding again.
			decodedStrings[slot] = new String(chars).intern();
		}
		return decodedStrings[slot];
	}
	
	/**
	 * Fixed lookup from a byte value to an offset. The caller masks its input to 0 to 255, and 255
	 * falls to the default case.
	 */
	private static int charOffset(int value) {
		switch (value) {
			case 0: return 94;
			case 1: return 181;
			case 2: return 207;
			case 3: return 24;
			case 4: return 72;
			case 5: return 66;
			case 6: return 102;
			case 7: return 202;
			case 8: return 252;
			case 9: return 233;
			case 10: return 209;
			case 11: return 55;
			case 12: return 11;
			case 13: return 5;
			case 14: return 174;
			case 15: return 74;
			case 16: return 183;
			case 17: return 250;
			case 18: return 227;
			case 19: return 237;
			case 20: return 253;
			case 21: return 73;
			case 22: return 17;
			case 23: return 220;
			case 24: return 112;
			case 25: return 232;
			case 26: return 167;
			case 27: return 96;
			case 28: return 47;
			case 29: return 12;
			case 30: return 26;
			case 31: return 211;
			case 32: return 126;
			case 33: return 65;
			case 34: return 231;
			case 35: return 144;
			case 36: return 131;
			case 37: return 71;
			case 38: return 22;
			case 39: return 53;
			case 40: return 196;
			case 41: return 3;
			case 42: return 67;
			case 43: return 35;
			case 44: return 43;
			case 45: return 32;
			case 46: return 151;
			case 47: return 119;
			case 48: return 190;
			case 49: return 212;
			case 50: return 7;
			case 51: return 185;
			case 52: return 155;
			case 53: return 117;
			case 54: return 91;
			case 55: return 130;
			case 56: return 45;
			case 57: return 139;
			case 58: return 170;
			case 59: return 15;
			case 60: return 19;
			case 61: return 48;
			case 62: return 199;
			case 63: return 248;
			case 64: return 40;
			case 65: return 114;
			case 66: return 235;
			case 67: return 111;
			case 68: return 240;
			case 69: return 58;
			case 70: return 14;
			case 71: return 97;
			case 72: return 214;
			case 73: return 98;
			case 74: return 255;
			case 75: return 120;
			case 76: return 107;
			case 77: return 127;
			case 78: return 31;
			case 79: return 147;
			case 80: return 18;
			case 81: return 57;
			case 82: return 50;
			case 83: return 86;
			case 84: return 204;
			case 85: return 148;
			case 86: return 200;
			case 87: return 63;
			case 88: return 9;
			case 89: return 234;
			case 90: return 142;
			case 91: return 92;
			case 92: return 217;
			case 93: return 225;
			case 94: return 84;
			case 95: return 113;
			case 96: return 46;
			case 97: return 229;
			case 98: return 239;
			case 99: return 61;
			case 100: return 208;
			case 101: return 51;
			case 102: return 115;
			case 103: return 38;
			case 104: return 108;
			case 105: return 244;
			case 106: return 80;
			case 107: return 164;
			case 108: return 241;
			case 109: return 89;
			case 110: return 2;
			case 111: return 37;
			case 112: return 128;
			case 113: return 201;
			case 114: return 236;
			case 115: return 76;
			case 116: return 124;
			case 117: return 29;
			case 118: return 109;
			case 119: return 60;
			case 120: return 8;
			case 121: return 198;
			case 122: return 106;
			case 123: return 165;
			case 124: return 42;
			case 125: return 77;
			case 126: return 93;
			case 127: return 179;
			case 128: return 90;
			case 129: return 78;
			case 130: return 150;
			case 131: return 216;
			case 132: return 176;
			case 133: return 206;
			case 134: return 163;
			case 135: return 82;
			case 136: return 64;
			case 137: return 34;
			case 138: return 224;
			case 139: return 69;
			case 140: return 23;
			case 141: return 87;
			case 142: return 129;
			case 143: return 173;
			case 144: return 16;
			case 145: return 68;
			case 146: return 133;
			case 147: return 203;
			case 148: return 245;
			case 149: return 172;
			case 150: return 184;
			case 151: return 95;
			case 152: return 79;
			case 153: return 100;
			case 154: return 121;
			case 155: return 186;
			case 156: return 138;
			case 157: return 141;
			case 158: return 44;
			case 159: return 132;
			case 160: return 153;
			case 161: return 28;
			case 162: return 222;
			case 163: return 146;
			case 164: return 152;
			case 165: return 36;
			case 166: return 166;
			case 167: return 223;
			case 168: return 123;
			case 169: return 39;
			case 170: return 194;
			case 171: return 125;
			case 172: return 230;
			case 173: return 158;
			case 174: return 41;
			case 175: return 157;
			case 176: return 104;
			case 177: return 136;
			case 178: return 143;
			case 179: return 189;
			case 180: return 118;
			case 181: return 81;
			case 182: return 140;
			case 183: return 188;
			case 184: return 145;
			case 185: return 243;
			case 186: return 25;
			case 187: return 75;
			case 188: return 154;
			case 189: return 0;
			case 190: return 59;
			case 191: return 169;
			case 192: return 122;
			case 193: return 56;
			case 194: return 219;
			case 195: return 160;
			case 196: return 21;
			case 197: return 10;
			case 198: return 210;
			case 199: return 135;
			case 200: return 6;
			case 201: return 228;
			case 202: return 171;
			case 203: return 27;
			case 204: return 99;
			case 205: return 226;
			case 206: return 175;
			case 207: return 52;
			case 208: return 116;
			case 209: return 215;
			case 210: return 178;
			case 211: return 62;
			case 212: return 161;
			case 213: return 177;
			case 214: return 238;
			case 215: return 137;
			case 216: return 213;
			case 217: return 182;
			case 218: return 20;
			case 219: return 221;
			case 220: return 193;
			case 221: return 156;
			case 222: return 54;
			case 223: return 49;
			case 224: return 85;
			case 225: return 110;
			case 226: return 70;
			case 227: return 101;
			case 228: return 249;
			case 229: return 187;
			case 230: return 191;
			case 231: return 168;
			case 232: return 218;
			case 233: return 4;
			case 234: return 88;
			case 235: return 195;
			case 236: return 180;
			case 237: return 83;
			case 238: return 103;
			case 239: return 13;
			case 240: return 192;
			case 241: return 251;
			case 242: return 149;
			case 243: return 1;
			case 244: return 33;
			case 245: return 247;
			case 246: return 254;
			case 247: return 242;
			case 248: return 205;
			case 249: return 162;
			case 250: return 30;
			case 251: return 246;
			case 252: return 159;
			case 253: return 105;
			case 254: return 134;
			default: return 197;
		}
	}

}
