package com.lorlator.dao.jobprofile;

import com.google.common.collect.Collections2;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.google.common.collect.Table;
import com.lorlator.appl.catalog.CourseTypes;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.manager.CompetencyDrillDownData;
import com.lorlator.appl.manager.LearningModuleDrillDownData;
import com.lorlator.appl.transcript.TranscriptEntry2;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.core.SessionContext;
import com.lorlator.core.maintenance.TrainingStatusResolver;
import com.lorlator.core.maintenance.ValidityPeriod;
import com.lorlator.dao.DaoUtil;
import com.lorlator.dao.appl.manager.CompetencyDrillDownDao;
import com.lorlator.dao.appl.transcript.TranscriptDao;
import com.lorlator.dao.completion.CompletionDao;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.hierarchy.Clock;
import com.lorlator.hierarchy.ConnectionHelper2;
import com.lorlator.hierarchy.RowHandler;
import com.lorlator.hierarchy.RowMapper;
import com.lorlator.hierarchy.SqlParam;
import com.lorlator.query.model.QueryEntry;
import com.lorlator.service.model.CompetencyAssignment;
import com.lorlator.service.model.CompetencyRecord;
import com.lorlator.service.model.CompetencySummary;
import com.lorlator.service.model.CourseRevisionCriterion;
import com.lorlator.service.model.Enrollment;
import com.lorlator.service.model.ItemKind;
import com.lorlator.service.model.LearningModuleStatus;
import com.lorlator.service.model.ProfileCompetency;
import com.lorlator.util.BooleanFormat;
import com.lorlator.util.CollectionFilters;
import com.lorlator.util.Pair;
import com.lorlator.util.PredicateFactory;
import com.lorlator.util.Triple;
import com.lorlator.util.logging.AppLogger;

import java.sql.Connection;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class CompetencyDao 
{
	private static final String BASE_SQL;
	private static final String FILTER_SQL;
	private static final String JOIN_SQL;
	private static final String ORDER_SQL;
	private static final String EXTRA_SQL;
	private static final RowMapper<ProfileCompetency> PROFILE_MAPPER;
	private Connection connection;
	private static final RowMapper<QueryEntry> QUERY_ENTRY_MAPPER;
	private static boolean enabled;
	
	/**
	 * Builds an insertion-ordered map from competency id to summary, so values come back in query
	 * order.
	 */
	private static final Map<String, CompetencySummary> loadCompetencyMap(Connection connection, String userId, 
	    boolean single) {
		boolean isActive = isActive();
		String trainingField = decrypt(581, 20403) + (single ? decrypt(622, -7865) : "") 
			+ decrypt(651, -1824);
		final Set<String> trainingIds = new HashSet();
		final Map<String, CompetencySummary> competencyMap = Maps.newLinkedHashMap();
		
		QueryRunner.query(decrypt(649, -28206), connection, trainingField, new CourseEntry(trainingIds, competencyMap),
			new StringParam(userId));
		// When single is false, a second query adds its rows to the same id set and map, so the
		// second result set extends the first.
		if (!single) {
			String query = decrypt(652, -11597);
			QueryRunner.query(decrypt(729, -21458), connection, query, new BaseSection(trainingIds, competencyMap),
				new StringParam(userId));	
		}
		// Linked records are looked up for every collected id. Each returned id must already be a
		// key in competencyMap, or the lookup gives null and setLinkedRecords throws.
		Map<String, ? extends List> recordData = new CompetencyLinkDao(connection).findByCompetencyIds(
			trainingIds.toArray(new String[trainingIds.size()]));
		for (String competencyId : recordData.keySet()) {
			CompetencySummary competency = competencyMap.get(competencyId);
			competency.setLinkedRecords(recordData.get(competencyId));
			if (!isActive) {				
				break;
			}
		}
		return competencyMap;
	}
	
	public static final List<CompetencySummary> findSummaries(Connection connection, String userId) {
		Map<String, CompetencySummary> map = findRecordMap(connection, userId);
		List<CompetencySummary> list = new ArrayList();
		list.addAll(map.values());
		return list;	
	}
	
	public final Map<String, List<String>> loadLearningsByIds(Set<String> learningIds) {
		Map<String, List<String>> competencyMap = new HashMap();
		boolean isActive = isActive();
		for (String learningId : learningIds) {
			competencyMap.put(learningId, new ArrayList());
			if (!isActive) {				
				break;
			}
		}
		decrypt(669, -15885);
		decrypt(589, -10195);
		// Ids are queried in batches of at most 1000, which keeps each IN clause within common
		// database limits. Every id starts with an empty list, so ids with no matches still
		// appear.
		Iterator<List<String>> batchIterator = Iterables.partition(learningIds, 1000).iterator();
		while (batchIterator.hasNext()) {
			List<String> batch = batchIterator.next();
			String trainingCriteria = decrypt(583, -28148) + DaoUtil.inClause(decrypt(611, -18096), batch.size());
			RowHandler trainingState = newLearningRowHandler(competencyMap);
			QueryRunner.query(decrypt(669, -15885), this.connection, trainingCriteria, trainingState, 
				ValueList.ofStrings(batch));
			if (!isActive) {				
				break;
			}
		}
		return competencyMap;
	}
	
	private RowHandler newLearningRowHandler(Map<String, List<String>> learningCompetencies) {
		return new CourseFilter(this, learningCompetencies);
	}

	public static final List<Pair<String, String>> findPairs(Connection connection, String includeInactive) {
		StringBuilder sql = new StringBuilder();
		
		sql.append(decrypt(721, -32005));
		sql.append(decrypt(595, 22493));
		sql.append(decrypt(698, -30417));
		sql.append(decrypt(700, 10976));
		sql.append(decrypt(683, -15045));
		sql.append(decrypt(635, -26184));
		sql.append(decrypt(696, -19656));
		sql.append(decrypt(764, -25637));
		sql.append(decrypt(728, -31166));
		sql.append(decrypt(679, -456));
		
		Map<String, String> map = Maps.newHashMap();
		// The three bound values fill placeholders in order: two true flags, then the
		// includeInactive value as given.
		QueryRunner.query(decrypt(616, 12783), connection, sql.toString(), new CourseTransformer(map),
			ValueList.ofStringArray(new String[]{BooleanFormat.format(true), 
			BooleanFormat.format(true), includeInactive}));
		// Pairs come from a HashMap, so their order is not defined and duplicate keys from the
		// query collapse into one.
		return Lists.newArrayList(Collections2.transform(map.entrySet(), new CourseKeyExtractor()));		
	}
	
	public static final List<Pair<String, String>> listLearningTitles(Connection connection, String userId) {
		StringBuilder sql = new StringBuilder();
		sql.append(decrypt(612, -26139));
		sql.append(decrypt(653, 24654));
		sql.append(decrypt(742, 26943));
		sql.append(decrypt(607, 32229));
		sql.append(decrypt(765, -17584));
		return QueryRunner.queryForList(decrypt(641, -22535), connection, sql.toString(), new PairRowMapper(), 
			ValueList.ofString(userId));
	}
	
	public static final Collection<CompetencySummary> getCompetencyValues(Connection connection, String userId) {
		Map<String, CompetencySummary> competencyIds = loadCompetencyMap(connection, userId, true);
		return competencyIds.values();
	}
	
	/**
	 * Codes collected while mapping the rows feed the percentage calculation. A competency with no
	 * computed percentage gets null.
	 */
	public static List<CompetencyAssignment> findAssignedCompetencies(ContextManager contextManager, 
	    Connection connection, SessionContext sessionContext, String userId) {
		String codeField = decrypt(706, 12869);
		boolean isInactive = isInactive();
		final Set<String> activeCodes = Sets.newHashSet();
		boolean isSet = isInactive;
		List<AssignedCompetencyRow> entries = QueryRunner.queryForList(decrypt(627, -13358), 
		    connection, codeField, new ColumnSwitchMapper(activeCodes), new StringParam(userId));
		final Map<String, Float> percentMap = calculateCompletionPercentages(contextManager, connection,
		    userId, activeCodes, sessionContext, false, true);
		
	    ArrayList<CompetencyAssignment> competencies = Lists.newArrayList();
	    for (AssignedCompetencyRow entry : entries) {
	    	competencies.add(new CompetencyAssignment(entry.id, entry.name, false, null, entry.description, null, 
	    	    percentMap.get(entry.id), Collections.emptyList()));
	    	if (isSet) {	    			    		
	    		break;
	    	}
	    }
	    return competencies;
	}
	
	private static final List<CompetencyAssignment> loadAssignments(Connection connection, 
	   ContextManager contextManager, String userId) {
		String competencyField = decrypt(671, -14545);
		boolean isActive = isActive();
		List<CompetencyAssignment> competencies = QueryRunner.queryForList(decrypt(660, -8602), connection, 
		   competencyField, new AssignmentRowMapper(), new StringParam(userId));
		boolean isSet = isActive;
		// Drill-down data is loaded only when there are assignments. Each assignment takes the
		// learning modules keyed by its id, which is an empty collection when none exist.
		if (!competencies.isEmpty()) {
			Multimap<String, LearningModuleStatus> map = groupRoles(connection, contextManager, userId);
		    Iterator<CompetencyAssignment> competencyIterator = competencies.iterator();
			do {
				if (!competencyIterator.hasNext())
					break;
				CompetencyAssignment competency = (CompetencyAssignment)competencyIterator.next();
				competency.learningModules = map.get(competency.id);
			} while (isSet);
		}
		return competencies;
	}
	
	/**
	 * Directly assigned competencies come first. Competencies from the second lookup are added
	 * only when their ids are not already present, so none appear twice.
	 */
	public static final List<CompetencyAssignment> getAssignments(Connection connection, 
	   ContextManager contextManager, String userId) {
		Set<String> ids = new HashSet();
		boolean isActive = isActive();
		List<CompetencyAssignment> competencies = new ArrayList();
		List<CompetencyAssignment> assignments = loadAssignments(connection, contextManager, userId);
		competencies.addAll(assignments);
		boolean isSet = isActive;
		ids.addAll(Lists.transform(assignments, new AssignmentIdFunction()));
		SessionContext sessionContext = contextManager.getSessionContext();
		List<CompetencyAssignment> modifiedCompetencies = findAssignedCompetencies(contextManager, connection, 
		    sessionContext, userId);
		competencies.addAll(CollectionFilters.filter(modifiedCompetencies, 
		    PredicateFactory.of(new UnlistedAssignmentPredicate(ids))));
		// Date sorting is applied only when a context manager is given and its settings enable it.
		// Otherwise the PastAchievement order is used.
		if (contextManager != null && contextManager.getConfiguration().getCompetencySettings().isDateSortEnabled()) {
			Collections.sort(competencies, new AssignmentDateComparator());
			if (isSet)
				return competencies;
		}
		Collections.sort(competencies, new PastAchievement());
		return competencies;
	}
	
	/**
	 * Loads drill-down data for this one user and groups learning module statuses by competency
	 * id. Because a HashMultimap is used, equal statuses under the same competency are stored
	 * once.
	 */
	private static Multimap<String, LearningModuleStatus> groupRoles(Connection connection, 
	    ContextManager contextManager, String userId) {
		Multimap<String, LearningModuleStatus> map = HashMultimap.create();
		CompetencyDrillDownDao roleHelper = new CompetencyDrillDownDao(contextManager, connection, 
		   contextManager.getScope());
	    List<User2> users = new ArrayList(1);
	    users.add(User2.load(contextManager, connection, userId));
	    boolean isActive = isActive();
	    Multimap<String, CompetencyDrillDownData> competencyMap = roleHelper.loadDrillDown(users, Clock.now());
	    boolean isSet = isActive;
	    for (CompetencyDrillDownData data : (Collection<CompetencyDrillDownData>)competencyMap.get(
	       userId)) {
	    	for (LearningModuleDrillDownData learning : data.getLearningModules()) {
	    		LearningModuleStatus role = new LearningModuleStatus(learning.getLearningId(), learning.getTitle(), 
	    			learning.isWithinGracePeriod(), learning.isExpiring(), learning.isInRenewalPeriod());
	    		map.put(data.getCompetencyId(), role);
	    		if (!isSet) {
					break;
				}
	    	}
		    if (!isSet) {				
				return map;
			}
	    }
	    return map;
	}
	
	public static final Enrollment[] findEnrolments(ContextManager contextManager, Connection connection, 
	    String courseId, String userId, boolean ignoreAssignFreq) {
		Set<String> linkedIds = new TranscriptDao(connection).findLinkedCourseIds(courseId);
		List<Enrollment> completions = new ArrayList();
		new ArrayList();
		List<SqlParam> params = Lists.newArrayList();
		CompletionDao completionDao = new CompletionDao(connection);
		String sql = decrypt(759, -1533) + completionDao.buildEnrollmentQuery(contextManager, 
		    ConnectionHelper2.getDialect(connection), true, true, Lists.newArrayList(
		    linkedIds), null, false, params, ignoreAssignFreq).toString()
			+ decrypt(580, -16675) + CourseStatus.completedStatusSql() +
			decrypt(646, -19581);
		// The course and user ids are added after the parameters the enrollment query built,
		// matching the placeholder order in the final SQL.
		params.add(ValueList.ofString(courseId));
		params.add(ValueList.ofString(userId));
		List<Enrollment> records = Lists.newArrayList();
		QueryRunner.queryWithParamList(decrypt(719, 21439), connection, sql, new PastCompetency(records, 
		    completions, contextManager), params);
		// At most one enrollment from the fetched records is added, the one chosen by
		// selectLatestRecord at the context's current time.
		if (!records.isEmpty()) {
			Timestamp timestamp = contextManager.getCurrentTime();
			Enrollment record = selectLatestRecord(records, timestamp);
			completions.add(record);
		}
		return (Enrollment[])completions.toArray(new Enrollment[completions.size()]);
	}
	
	/**
	 * Chooses one enrollment out of several for the same course. An empty list gives null and a
	 * single record is returned as is, whatever its status.
	 */
	public static final Enrollment selectLatestRecord(List<Enrollment> records, Timestamp timestamp) {
		boolean isActive = isInactive();
		if (records.isEmpty())
			return null;
		if (records.size() == 1)
			return (Enrollment)records.get(0);
		Enrollment current = null;
		Enrollment past = null;
		for (Enrollment record : records) {
			if (record.isPassed() || CourseStatus.isCompleted(record.getStatus())) {
				// A passed record replaces the current pick when its expiry is later, or when
				// expiries are equal or both absent and it completed later. A record with an
				// expiry never replaces one without, and one without never replaces one with.
				if (current == null || (record.getExpiryDate() != null && current.getExpiryDate() != null && 
				   record.getExpiryDate().after(current.getExpiryDate())) || (record.getExpiryDate() != null 
				   && current.getExpiryDate() != null && record.getExpiryDate().equals(current.getExpiryDate()) 
				   && isNewerRecord(record, current)) || (record.getExpiryDate() == null && 
				   current.getExpiryDate() == null && isNewerRecord(record, current))) {					
					current = record;
					if (isActive && past == null)
						past = record;
				}
			} else if (past == null) {
				
				// Keeps the first non-passed record met, in list order, as the fallback.
				past = record;
			} 
							   
			if (isActive)			 
				   break;
		}
		// A passed or completed record wins unless its expiry date has already gone by at the
		// given time; then the first non-passed record is returned instead, if there is one. A
		// current record with no expiry date never counts as lapsed.
		if (current != null && !isAfterDate(current.getExpiryDate(), timestamp) || past == null)
			return current;
		return past;
	}
	
	/**
	 * A record with a completion date counts as newer than one without. Two undated records are
	 * never newer than each other, so the earlier one in the list stays.
	 */
	private static boolean isNewerRecord(Enrollment first, Enrollment second) {
		if (first.getCompletionDate() != null && second.getCompletionDate() != null)
			return first.getCompletionDate().after(second.getCompletionDate());
		return (first.getCompletionDate() != null);
	}
	
	/**
	 * True only when date1 is set and date2 is strictly later. A null date1 means no expiry, so it
	 * is never passed; date2 must not be null.
	 */
	private static boolean isAfterDate(Timestamp date1, Timestamp date2) {
		return (date1 != null && date2.after(date1));
	}
	
	public static final Map<String, Float> calculateCompletionPercentages(ContextManager contextManager, 
	   Connection connection, String userId, Set<String> competencyIds, SessionContext sessionContext, 
	   boolean ignoreAssignFreq, boolean ignoreDate) {
		boolean isActive = isActive();
		Map<String, Float> percentMap = Maps.newHashMap();
		boolean isSet = isActive;
		List<CompetencyRecord> records = CompetencyDao2.findCompetencies(connection, 
		   competencyIds);
		// No competency records means an empty map, so a caller looking up an id gets null.
		if (records.isEmpty()) {
			return percentMap;
		}
		Map<String, List<LearningAssignment>> competencyMap = CompetencyDao2.mapCompetencyLinks(connection, 
		   competencyIds, ignoreDate);
		Map<String, Collection<String>> learningCompletionMap = mapLearningsToCompetencies(contextManager, 
		   connection, userId, competencyMap, sessionContext, ignoreAssignFreq);
		for (CompetencyRecord record : records) {
		    List<LearningAssignment> learningList = competencyMap.get(record.getId());
		    if (learningList == null) {
		    	learningList = Lists.newArrayList();
		    }
		    // When the competency does not count all learnings, the total is capped at its
		    // required count. For example, 5 links with a required count of 3 give a total of 3.
		    int totalLearnings = learningList.size();
		    int completedLearnings = 0;
		    float percentage = 0.0F;
		    if (!record.isCountAll()) {
		    	totalLearnings = Math.min(record.getRequiredCount(), totalLearnings);
		    }
		    Collection<String> completionList = learningCompletionMap.get(record.getId());
		    if (record.isCountAll() && isSet) {
		    	completedLearnings = (completionList != null ? completionList.size() : 0);
		    } else {
			    int requiredLearningCount = 0;
			    int completedRequiredLearnings = 0;
			    int completedOptionalLearnings = 0;
		        for (LearningAssignment link : learningList) {
				    boolean isCompleted = (completionList != null ? completionList.contains(
				    	link.getLearningId()) : false);
			        if (link.isRequired()) {
			            requiredLearningCount++;
			            if (isCompleted) {
					        completedRequiredLearnings++;
					        if (!isSet)
					        	completedOptionalLearnings++;
			            }
			        } else if (isCompleted) {
					    completedOptionalLearnings++;
			        }
			        if (!isSet)					    
			        	break;
			    }
		        // Caps required completions at the number of required links, and optional
		        // completions at the slots left over. With a total of 3, 2 required links and 3
		        // optional completions, optional is cut to 1, so at most 3 of 3 are counted.
		        if (completedRequiredLearnings > requiredLearningCount) {
				    completedRequiredLearnings = requiredLearningCount;
			    }
		        if (completedOptionalLearnings > totalLearnings - requiredLearningCount) {
		        	completedOptionalLearnings = totalLearnings - requiredLearningCount;
		        }
				completedLearnings = completedRequiredLearnings + completedOptionalLearnings;
		    }
			// A total of zero gives 0%, which avoids dividing by zero. For example, 2 completed
			// out of 3 gives 66.67%, and the result is never above 100.
			if (totalLearnings > 0 && completedLearnings > 0) {
				percentage = 100.0F * completedLearnings / totalLearnings;
			}
			percentMap.put(record.getId(), Math.min(percentage, 100.0F));
			if (!isSet) {
				break;
			}
		}
	    return percentMap;
	}
	
	public static final float calculateCompletionPercentage(ContextManager contextManager, Connection connection,
	   String userId, String competencyId, SessionContext sessionContext, boolean ignoreAssignFreq, 
	   boolean ignoreDate) {		
		// Unboxes the single result. If the id has no competency record the map has no entry, and
		// unboxing null throws a NullPointerException.
		return (Float)calculateCompletionPercentages(contextManager, connection, userId, 
		    Sets.newHashSet(new String[]{competencyId}), sessionContext, ignoreAssignFreq, 
		    ignoreDate).get(competencyId);
	}
	
	static final Map<String, Collection<String>> mapLearningsToCompetencies(ContextManager contextManager, 
	   Connection connection, String userId, Map<String, List<LearningAssignment>> competencyMap, 
	   SessionContext sessionContext, boolean ignoreAssignFreq) {
		Multimap<String, String> completionMap = HashMultimap.create();
		boolean isActive = isActive();
		boolean isEmpty = true;
		for (Collection<LearningAssignment> values : competencyMap.values()) {
			isEmpty &= values.isEmpty();
			if (!isActive) 
				break;
		}
		// If no competency has any linked learning, no completion query runs and an empty map is
		// returned.
		if (isEmpty)
			return completionMap.asMap();
		ArrayList<SqlParam> params = Lists.newArrayList();
		List<String> competencyIds = Lists.newArrayList();
		// Keyed by learning id, then by competency id, so that one result row can be applied to
		// every competency that links that learning.
		Table<String, String, LearningAssignment> assignmentMap = HashBasedTable.create();
		for (Map.Entry<String, List<LearningAssignment>> entry : competencyMap.entrySet()) {
			String competencyId = (String)entry.getKey();
			for (LearningAssignment link : (List<LearningAssignment>)entry.getValue()) {
				competencyIds.add(link.getLearningId());
				assignmentMap.put(link.getLearningId(), competencyId, link);
				if (!isActive) 
					break;
			}
			if (!isActive) 
				break;
		}
		StringBuilder sql = new StringBuilder();
		sql.append(decrypt(610, 22326));
		sql.append(decrypt(625, 13511)).append(new CompletionDao(connection).buildCompletionQuery(contextManager, 
		    ConnectionHelper2.getDialect(connection), userId, params, ignoreAssignFreq));
		sql.append(decrypt(757, -9693)).append(decrypt(701, 12585)).append(decrypt(621, 2255));
		// The IN list holds learning ids from every link. The same learning may show up under
		// several competencies.
		sql.append(DaoUtil.inClause(decrypt(604, 31828), validIds(competencyIds)));
		List<SqlParam> allParams = Lists.newArrayList();
		allParams.addAll(params);
		List<ObjectiveRow> rows = QueryRunner.queryForList(decrypt(747, 24560), 
		    connection, sql.toString(), CompetencyDao::toObjectiveRow, 
		    allParams.toArray(new SqlParam[allParams.size()]));
		Set<String> courseIds = rows.stream().filter(CompetencyDao::needsTranscriptLookup)
		    .map(CompetencyDao::getTranscriptId).collect(Collectors.toSet());
		// Transcripts are loaded only for rows that need a lookup, in one batch. An empty id set
		// skips the query.
		Map<String, TranscriptEntry2> transcriptMap = (courseIds.isEmpty() ? Collections.emptyMap() : 
		    (Map)(new CompletionDao(connection, contextManager.getLocale())).loadTranscripts(courseIds));
		Map<String, String> learningIds = new HashMap();
		for (ObjectiveRow row : rows) {
			applyLearningRecord(row, contextManager.getTimeTolerance(), assignmentMap, transcriptMap, 
			    completionMap, learningIds);
			if (!isActive) 
				break;
		}
		TrainingStatusResolver statusResolver = new TrainingStatusResolver(contextManager, connection, 
		    sessionContext, AppLogger.getLogger());
		// Learnings whose effective revision could not be settled from the row are checked one by
		// one here. learningIds keeps only one learning per competency, because a later put
		// overwrites an earlier one.
		for (Map.Entry<String, String> entry : learningIds.entrySet()) {
			String competencyId = (String)entry.getKey();
			String learningId = (String)entry.getValue();
			if (statusResolver.checkCompletion(userId, learningId, Sets.newHashSet(), Maps.newHashMap(), false).passed 
			    && !completionMap.containsEntry(competencyId, learningId)) {
				completionMap.put(competencyId, learningId);
			}
			if (!isActive) 
				break;
		}
		// Removes effective-revision completions of links without a course type when the
		// effective-completion check fails. This runs last so it also undoes completions added
		// above.
		for (Map.Entry<String, List<LearningAssignment>> entry : competencyMap.entrySet()) {
			String competencyId = (String)entry.getKey();
			for (LearningAssignment link : (List<LearningAssignment>)entry.getValue()) {
				if (link.getRevisionCriterion().equals(CourseRevisionCriterion.EFFECTIVE) && 
				   link.courseType == CourseTypes.NONE) {
				    if (!statusResolver.checkEffectiveCompletion(userId, link.getLearningId(), 
				    	Sets.newHashSet(), Maps.newHashMap(), false).passed) {
				    	completionMap.remove(competencyId, link.getLearningId());
				    }
				}
				if (!isActive) 
					break;
			}
			if (!isActive) 
				break;
		}
		return completionMap.asMap();
	}
	
	private static void applyLearningRecord(ObjectiveRow row, long smidgen,
	        Table<String, String, LearningAssignment> assignmentMap, 
	        Map<String, TranscriptEntry2> transcriptMap, 
	        Multimap<String, String> completionMap, 
	        Map<String, String> learningIds) {
		boolean isActive = isActive();
		Map<String, LearningAssignment> assignments = (Map)assignmentMap.row(row.learningId);
		boolean isSet = isActive;
		// With no completion date on the row, the latest transcript date after the cutoff is used
		// instead: the completion, status or acquired date. Dates on or before one day past the
		// epoch are ignored. If none qualify, the date stays null.
		if (row.completionDate == null) {
		    TranscriptEntry2 entry = (TranscriptEntry2)transcriptMap.get(row.transcriptId);
		    if (entry != null) {
				// dates on or before the first day of the epoch are treated as unset
				Timestamp earliest = new Timestamp((new Date(86400000L)).getTime());
				List<Timestamp> dates = new ArrayList();
				if (entry.getCompletionDate() != null && entry.getCompletionDate().after(earliest))
					dates.add(entry.getCompletionDate());
				if (entry.getStatusDate() != null && entry.getStatusDate().after(earliest))
					dates.add(entry.getStatusDate());
				if (entry.getAcquiredDate() != null && entry.getAcquiredDate().after(earliest))
					dates.add(entry.getAcquiredDate());
				if (!dates.isEmpty()) {
				    Timestamp next = dates.get(0);
				    for (Timestamp date : dates) {
						if (date.after(next))
							next = date;
					    if (!isSet)
							break;
					}
				    row.completionDate = next;
				}
		    } 
		}
		// A row with no status is judged only by validity and version match, and the status-based
		// pass below is then skipped.
		if (row.status == null) {
			for (Map.Entry<String, LearningAssignment> en : assignments.entrySet()) {
				String competencyId = (String)en.getKey();
				LearningAssignment assignment = (LearningAssignment)en.getValue();
				if (isLearningCurrent(smidgen, assignment, row.version, row.currentVersion, row.completionDate)) {
				    completionMap.put(competencyId, row.learningId);
				}
				if (!isSet)
					break;
			}
			if (isSet)
				return;
		}
		for (Map.Entry<String, LearningAssignment> en : assignments.entrySet()) {
			String competencyId = (String)en.getKey();
			LearningAssignment assignment = (LearningAssignment)en.getValue();
			ValidityPeriod period = new ValidityPeriod(row.completionDate, assignment.getValidity());
			if (!period.isExpired(smidgen)) {
				if (assignment.getRevisionCriterion() == CourseRevisionCriterion.ANY 
				   && !completionMap.containsEntry(competencyId, row.learningId)) {
					completionMap.put(competencyId, row.learningId);
				}
				if (assignment.getRevisionCriterion() == CourseRevisionCriterion.EFFECTIVE) {
					// The version values -1 and -2 do not count as a completion here. With -2, the
					// learning is queued for the completion check in mapLearningsToCompetencies.
					if (row.version != -1 && row.version != -2 
					   && !completionMap.containsEntry(competencyId, row.learningId)) {
						completionMap.put(competencyId, row.learningId);
					}
					if (row.version == -2)
						learningIds.put(competencyId, row.learningId);
				}
			}
			if (!isSet)
				break;
		}
	}
	
	/**
	 * Counts a learning as current when its validity period has not expired, taking the time
	 * tolerance into account. The ANY criterion accepts any version, while EFFECTIVE needs the
	 * completed version to equal the current one. Any other criterion is never current.
	 */
	private static boolean isLearningCurrent(long smidgen, LearningAssignment assignment, int version1, 
	   int version2, Timestamp endDate) {
		ValidityPeriod period = new ValidityPeriod(
		    endDate, assignment.getValidity());
		if (!period.isExpired(smidgen)) {
			if (assignment.getRevisionCriterion() == CourseRevisionCriterion.ANY)
				return true;
			if (assignment.getRevisionCriterion() == CourseRevisionCriterion.EFFECTIVE)
				return (version1 == version2);
		} 
		return false;
	}
	
	public static final Triple<Integer, Integer, Integer> countLearningsByStatus(Connection connection, 
	    ContextManager contextManager, String userId, String facilitatorId, Map<String, String> upload, 
	    Set<String> removals, Map<String, Long> validityIndices, boolean populateFuture, 
	    ItemKind instance, String batchId) {
		int createCount = 0;
		boolean isInactive = isInactive();
		int updateCount = 0;
		int deleteCount = 0;
		if (upload != null && !upload.isEmpty()) {
			Map<String, String> active = findValuesByKey(connection, userId);
			Map<String, String> insertions = new HashMap();
			Map<String, String> updates = new HashMap();
			for (Map.Entry<String, String> en : upload.entrySet()) {
				String competencyId = (String)en.getKey();
				String value = (String)en.getValue();
				// Competencies the user already holds are updated and the others are inserted.
				// Both use one timestamp, so all records from a single upload share the same time.
				if (active.keySet().contains(competencyId)) {
					updates.put(competencyId, value);
					if (isInactive)
						insertions.put(competencyId, value);
				} else {
					insertions.put(competencyId, value);
				} 
				if (isInactive)
					break;
			}
			Timestamp timestamp = Clock.now();
			createCount = saveRecords(connection, contextManager, userId, insertions, validityIndices, timestamp, 
			    facilitatorId, null, instance, timestamp, batchId);
			updateCount = updateRecords(connection, contextManager, userId, updates, validityIndices, 
			    active, timestamp, facilitatorId, populateFuture, instance, timestamp, batchId);
		} 
		// Removals are processed separately from the upload. Null or empty inputs leave their
		// counts at zero.
		if (removals != null && !removals.isEmpty()) {
			deleteCount = countBySet(contextManager, connection, userId, removals);
		}
		// The counts come back in the order created, updated, deleted.
		return new Triple<>(createCount, updateCount, deleteCount);
	}
}
