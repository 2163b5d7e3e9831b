/*
 * Static read-only queries over the competency, competency_learning, course and competency_record
 * tables, each run on the caller's connection. Competency rows, selected by id, code or lists of
 * either through COMPETENCY_COLUMNS, become CompetencyRecord via RECORD_MAPPER or CompetencyNode
 * in findCompetenciesByCode. Link queries join learnings to courses and build LearningAssignment
 * lists or id multimaps, while the count queries answer completion questions for one competency
 * code. Every lookup over a list of ids or codes runs one query per chunk of at most 1000 values
 * and merges the results.
 */
package com.lorlator.dao.jobprofile;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.TimestampParam;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.appl.CourseTypes;
import com.lorlator.dao.DaoUtil;
import com.lorlator.domain.competency.CompetencyNode;
import com.lorlator.domain.model.CompetencyRecord;
import com.lorlator.hierarchy.Clock;
import com.lorlator.hierarchy.ConnectionMode;
import com.lorlator.hierarchy.RowMapper;
import com.lorlator.hierarchy.SqlParam;
import com.lorlator.sync.model.CourseRevisionCriterion;
import com.lorlator.util.BooleanFormat;
import com.lorlator.util.DatePeriod;
import com.lorlator.util.DurationUnit;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Data access for competencies and the learnings linked to them.
 */
public final class CompetencyDao2 {

  /**
   * Readers go by column position, so reordering or inserting a column shifts every index used by
   * RECORD_MAPPER and findCompetenciesByCode. Callers append the WHERE clause.
   */
  private static final String COMPETENCY_COLUMNS =
	  "SELECT competency_id, code, name, description, count_all, required_count, is_composite, deadline_amount,"
		  + " deadline_unit"
		  + " FROM competency";

  /**
   * The inner join returns only links whose learning has a course row. mapCompetencyLinks reads
   * these columns by position.
   */
  private static final String LINK_COLUMNS =
	  "SELECT l.competency_id, l.learning_id, c.code, c.title, l.is_required, l.validity_days,"
		  + " l.revision_criterion, l.course_type, l.score, l.link_value"
		  + " FROM competency_learning l JOIN course c ON c.course_id = l.learning_id";

  /** Reads the columns of COMPETENCY_COLUMNS. */
  private static final RowMapper<CompetencyRecord> RECORD_MAPPER = rs -> new CompetencyRecord(
	  rs.getString(1), rs.getString(2), rs.getString(3), BooleanFormat.parse(rs.getString(5)),
	  rs.getInt(6), BooleanFormat.parse(rs.getString(7)));

  /**
   * Only static methods, so no instances.
   */
  private CompetencyDao2() {
  }

  /**
   * Ids with no competency are simply absent from the result. Without ORDER BY, the row order
   * within a chunk is up to the database, and empty input gives an empty list.
   */
  public static List<CompetencyRecord> findCompetencies(Connection connection, Collection<String> competencyIds) {
	List<CompetencyRecord> records = new ArrayList<>();
	// 2500 ids become three queries of 1000, 1000 and 500.
	for (List<String> batch : Lists.partition(Lists.newArrayList(competencyIds), 1000)) {
	  records.addAll(QueryRunner.queryForList("CompetencyDao2.findCompetencies", connection,
		  COMPETENCY_COLUMNS + " WHERE " + DaoUtil.inClause("competency_id", batch.size()), RECORD_MAPPER,
		  ValueList.ofStrings(batch)));
	}
	return records;
  }

  /** The competency with the given id, or null. */
  public static CompetencyRecord findCompetency(Connection connection, String competencyId) {
	return QueryRunner.queryForObject("CompetencyDao2.findCompetency", connection,
		COMPETENCY_COLUMNS + " WHERE competency_id = ?", RECORD_MAPPER, new StringParam(competencyId));
  }

  /** The competency with the given code, or null. */
  public static CompetencyRecord find(Connection connection, String code) {
	return QueryRunner.queryForObject("CompetencyDao2.find", connection,
		COMPETENCY_COLUMNS + " WHERE code = ?", RECORD_MAPPER, new StringParam(code));
  }

  /**
   * Competencies by code; codes without a competency are left out. The values are CompetencyNodes, read as
   * such or as the CourseInfo they are.
   */
  @SuppressWarnings("unchecked")
  public static <T extends com.lorlator.catalog.item.CourseInfo> Map<String, T> findCompetenciesByCode(
	  Connection connection, List<String> codes) {
	// Keyed by code. Should two rows share a code, the later row read overwrites the earlier.
	Map<String, T> nodes = Maps.newHashMap();
	for (List<String> batch : Lists.partition(codes, 1000)) {
	  QueryRunner.query("CompetencyDao2.findCompetenciesByCode", connection,
		  COMPETENCY_COLUMNS + " WHERE " + DaoUtil.inClause("code", batch.size()),
		  rs -> {
			// Builds the node from id, code, name, description and deadline. A NULL
			// deadline_amount reads as 0 through getInt. A NULL unit stays null, and any other
			// value must exactly match a DurationUnit constant name, or valueOf throws
			// IllegalArgumentException.
			nodes.put(rs.getString(2), (T) new CompetencyNode(rs.getString(1), rs.getString(2), rs.getString(3),
				rs.getString(4), new DatePeriod(rs.getInt(8),
				rs.getString(9) == null ? null : DurationUnit.valueOf(rs.getString(9)))));
		  },
		  ValueList.ofStrings(batch));
	}
	return nodes;
  }

  /**
   * The learnings linked to each of the given competencies. Unless ignoreDate is set, only links
   * in effect now are read.
   */
  public static Map<String, List<LearningAssignment>> mapCompetencyLinks(Connection connection,
	  Collection<String> competencyIds, boolean ignoreDate) {
	Map<String, List<LearningAssignment>> links = Maps.newHashMap();
	for (List<String> batch : Lists.partition(Lists.newArrayList(competencyIds), 1000)) {
	  // The ids come first and the optional date last, which matches the order of the placeholders
	  // in sql.
	  List<SqlParam> params = Lists.newArrayList(ValueList.ofStrings(batch));
	  String sql = LINK_COLUMNS + " WHERE " + DaoUtil.inClause("l.competency_id", batch.size());
	  if (!ignoreDate) {
		// A NULL effective_date counts as always in effect. A link that takes effect tomorrow is
		// left out unless ignoreDate is set.
		sql += " AND (l.effective_date IS NULL OR l.effective_date <= ?)";
		// The time is taken anew for each chunk.
		params.add(new TimestampParam(Clock.now()));
	  }
	  // Rows are appended as they are read, so ordering by sequence keeps each competency's list
	  // in sequence order.
	  QueryRunner.query("CompetencyDao2.mapCompetencyLinks", connection, sql + " ORDER BY l.competency_id, l.sequence",
		  rs -> {
			// Only competencies with at least one link get a key. Arguments come from learning id,
			// code, title, required flag, validity days, criterion, link value and course type, in
			// that order.
			links.computeIfAbsent(rs.getString(1), k -> new ArrayList<>()).add(new LearningAssignment(
				rs.getString(2), rs.getString(3), rs.getString(4), BooleanFormat.parse(rs.getString(5)), rs.getInt(6),
				criterionOf(rs.getString(7)), null, rs.getString(10), courseTypeOf(rs.getString(8)), false));
		  },
		  params.toArray(new SqlParam[params.size()]));
	}
	return links;
  }

  /** The same as {@link #mapCompetencyLinks}. */
  public static Map<String, List<LearningAssignment>> findAssignments(Connection connection,
	  Collection<String> competencyIds, boolean ignoreDate) {
	return mapCompetencyLinks(connection, competencyIds, ignoreDate);
  }

  /**
   * The links that require the effective revision, as competency id to learning ids, or as
   * learning id to competency ids when byLearning is set.
   */
  public static Multimap<String, String> mapEffectiveCompetencies(Connection connection, boolean byLearning) {
	Multimap<String, String> map = HashMultimap.create();
	QueryRunner.query("CompetencyDao2.mapEffectiveCompetencies", connection,
		"SELECT competency_id, learning_id FROM competency_learning WHERE revision_criterion = ?",
		rs -> {
		  // Chooses the direction of the multimap. HashMultimap keeps a repeated pair only once.
		  if (byLearning)
			map.put(rs.getString(2), rs.getString(1));
		  else
			map.put(rs.getString(1), rs.getString(2));
		},
		new StringParam(CourseRevisionCriterion.EFFECTIVE.getCode()));
	return map;
  }

  /** Whether the user holds the competency with the given code. */
  public static boolean isCompleted(Connection connection, String userId, String code) {
	// Only records with a completion date count. Each record is matched to the competency through
	// item_id.
	Integer count = QueryRunner.queryForObject("CompetencyDao2.isCompleted", connection,
		"SELECT COUNT(*) FROM competency_record r JOIN competency c ON c.competency_id = r.item_id"
			+ " WHERE r.user_id = ? AND c.code = ? AND r.completion_date IS NOT NULL",
		ConnectionMode.COUNT, new StringParam(userId), new StringParam(code));
	return count != null && count.intValue() > 0;
  }

  /** The number of required learnings of the competency with the given code. */
  public static int countRequirements(Connection connection, String code) {
	// Compares the required flag in the string form BooleanFormat writes, the same form the
	// mappers parse.
	Integer count = QueryRunner.queryForObject("CompetencyDao2.countRequirements", connection,
		"SELECT COUNT(*) FROM competency_learning l JOIN competency c ON c.competency_id = l.competency_id"
			+ " WHERE c.code = ? AND l.is_required = ?",
		ConnectionMode.COUNT, new StringParam(code), new StringParam(BooleanFormat.format(true)));
	// A null count means 0.
	return count == null ? 0 : count.intValue();
  }

  /** The number of learnings of the competency with the given code that the user completed. */
  public static int countCompleted(Connection connection, String userId, String code) {
	// DISTINCT counts a learning once even when the user has several completion records for it.
	// With learnings A and B linked and two completed records for A, the result is 1.
	Integer count = QueryRunner.queryForObject("CompetencyDao2.countCompleted", connection,
		"SELECT COUNT(DISTINCT l.learning_id) FROM competency_learning l"
			+ " JOIN competency c ON c.competency_id = l.competency_id"
			+ " JOIN competency_record r ON r.item_id = l.learning_id"
			+ " WHERE r.user_id = ? AND c.code = ? AND r.completion_date IS NOT NULL",
		ConnectionMode.COUNT, new StringParam(userId), new StringParam(code));
	return count == null ? 0 : count.intValue();
  }

  /**
   * Scans every constant for a matching code. A null or unknown code falls through to ANY.
   */
  private static CourseRevisionCriterion criterionOf(String code) {
	for (CourseRevisionCriterion criterion : CourseRevisionCriterion.values()) {
	  if (criterion.getCode().equals(code))
		return criterion;
	}
	return CourseRevisionCriterion.ANY;
  }

  private static CourseTypes courseTypeOf(String name) {
	// A null name gives NONE. Any other name must exactly match a CourseTypes constant name, or
	// valueOf throws IllegalArgumentException.
	return name == null ? CourseTypes.NONE : CourseTypes.valueOf(name);
  }
}
