package com.lorlator.core.index.module.search;

import com.lorlator.appl.catalog.EnrollmentStatus;
import com.lorlator.appl.user.User2;
import com.lorlator.dao.DaoUtil;
import com.lorlator.view.component.table.ColumnSorting;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds a search of the sessions of the catalog (course_session) from the filters given; filters left unset (null
 * or empty) select every session. With {@link DescendantTraversal#TEACH_REVIEW} a hit is a session with one of its
 * instructors. Without a scope, only the sessions the viewer teaches are searched.
 */
public class SqlQueries {
	private User2 viewer;
	private String scope;
	private DescendantTraversal traversal;
	private int page = 1;
	/**
	 * 0 by default, so all hits come back unless withPage sets a size.
	 */
	private int pageSize;
	private String keyword;
	private List<String> courseTypes;
	private Date startDate;
	private Date endDate;
	private List<String> instructors;
	private List<String> locations;
	private List<String> deliveryTypes;
	private List<String> catalogs;
	private List<String> organizations;
	private Set<EnrollmentStatus> statuses;
	private List<String> courses;
	private ColumnSorting sorting = ColumnSorting.ASC;

	public SqlQueries withViewer(User2 viewer) {
		this.viewer = viewer;
		return this;
	}

	public SqlQueries withScope(String scope) {
		this.scope = scope;
		return this;
	}

	public SqlQueries withTraversal(DescendantTraversal traversal) {
		this.traversal = traversal;
		return this;
	}

	/** The page (from 1) of hits of the size; a size of 0 or less for all hits. */
	public SqlQueries withPage(int page, int pageSize) {
		// A page below 1 becomes the first page.
		this.page = Math.max(1, page);
		this.pageSize = pageSize;
		return this;
	}

	/** Sessions whose title or whose course's title holds the keyword (any case). */
	public SqlQueries withKeyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	public SqlQueries withCourseTypes(List<String> courseTypes) {
		this.courseTypes = courseTypes;
		return this;
	}

	/** Sessions starting at or after the date. */
	public SqlQueries withStartDate(Date startDate) {
		this.startDate = startDate;
		return this;
	}

	/** Sessions ending at or before the date. */
	public SqlQueries withEndDate(Date endDate) {
		this.endDate = endDate;
		return this;
	}

	public SqlQueries withInstructors(List<String> instructors) {
		this.instructors = instructors;
		return this;
	}

	public SqlQueries withLocations(List<String> locations) {
		this.locations = locations;
		return this;
	}

	/** Sessions with a date of one of the venue types. */
	public SqlQueries withDeliveryTypes(List<String> deliveryTypes) {
		this.deliveryTypes = deliveryTypes;
		return this;
	}

	public SqlQueries withCatalogs(List<String> catalogs) {
		this.catalogs = catalogs;
		return this;
	}

	/** Sessions taught by members of the organizations. */
	public SqlQueries withOrganizations(List<String> organizations) {
		this.organizations = organizations;
		return this;
	}

	/** Sessions in one of the enrolment statuses. */
	public SqlQueries withStatuses(Set<EnrollmentStatus> statuses) {
		this.statuses = statuses;
		return this;
	}

	/** Sessions of the courses of the ids. */
	public SqlQueries withCourses(List<String> courses) {
		this.courses = courses;
		return this;
	}

	/** The order of the hits: by start date, session and instructor (the default and only sort field). */
	public SqlQueries sortBy(SortField sortField, ColumnSorting sorting) {
		this.sorting = sorting;
		return this;
	}

	/**
	 * The search: its statement reads course id, session id, title and instructor id (null without the traversal)
	 * of each hit, and the number of all hits.
	 */
	public SearchQuery build() {
		boolean teach = traversal == DescendantTraversal.TEACH_REVIEW;
		List<Object> params = new ArrayList<>();
		// COUNT(*) OVER () is taken before LIMIT, so each row holds the number of all matching
		// rows. With the traversal, a session with three instructors gives three rows and counts
		// three. The LEFT JOIN keeps a session without a course row.
		StringBuilder sql = new StringBuilder("SELECT s.course_id, s.session_id, COALESCE(s.title, c.title), ")
				.append(teach ? "si.instructor_id" : "NULL").append(", COUNT(*) OVER ()")
				.append(" FROM course_session s LEFT JOIN course c ON c.course_id = s.course_id")
				.append(teach ? " JOIN session_instructor si ON si.session_id = s.session_id" : "")
				.append(" WHERE s.deleted_on IS NULL");
		// A scope lifts the limit to the viewer's own sessions. With neither a scope nor a viewer,
		// no instructor limit applies.
		if (StringUtils.isBlank(scope) && viewer != null) {
			instructorCondition(sql, teach, "{i} = ?");
			params.add(viewer.getUserId());
		}
		if (StringUtils.isNotBlank(keyword)) {
			sql.append(" AND (LOWER(s.title) LIKE ? OR LOWER(c.title) LIKE ?)");
			// Each filter appends its SQL and its parameters in the same step, so placeholders and
			// params stay in one order. For example, " Java " becomes "%java%". Locale.ROOT keeps
			// the lowering the same whatever the default locale is.
			String pattern = "%" + keyword.trim().toLowerCase(Locale.ROOT) + "%";
			params.add(pattern);
			// Added twice because the pattern fills both placeholders.
			params.add(pattern);
		}
		in(sql, params, "c.type", courseTypes);
		if (startDate != null) {
			sql.append(" AND s.start_date >= ?");
			// A Timestamp keeps the time of day, so the bound is compared as an instant, not a
			// whole day.
			params.add(new Timestamp(startDate.getTime()));
		}
		if (endDate != null) {
			sql.append(" AND s.end_date <= ?");
			params.add(new Timestamp(endDate.getTime()));
		}
		if (isSet(instructors)) {
			// With the traversal, the hit's own instructor must be one of these. Without it, any
			// instructor of the session will do.
			instructorCondition(sql, teach, DaoUtil.inClause("{i}", instructors.size()));
			params.addAll(instructors);
		}
		in(sql, params, "s.location", locations);
		if (isSet(deliveryTypes)) {
			// EXISTS keeps one row per session however many of its dates match.
			sql.append(" AND EXISTS (SELECT 1 FROM session_date d WHERE d.session_id = s.session_id AND ")
					.append(DaoUtil.inClause("d.venue_type", deliveryTypes.size())).append(')');
			params.addAll(deliveryTypes);
		}
		in(sql, params, "s.catalog_id", catalogs);
		if (isSet(organizations)) {
			instructorCondition(sql, teach, "{i} IN (SELECT o.user_id FROM user_organization o WHERE "
					+ DaoUtil.inClause("o.organization_id", organizations.size()) + ")");
			params.addAll(organizations);
		}
		if (isSet(statuses)) {
			List<String> codes = new ArrayList<>();
			for (EnrollmentStatus status : statuses) {
				// The statuses go in as their codes in text form.
				codes.add(String.valueOf(status.getCode()));
			}
			in(sql, params, "s.status", codes);
		}
		in(sql, params, "s.course_id", courses);
		String direction = sorting == ColumnSorting.DESC ? " DESC" : "";
		// The session id breaks ties between equal start dates, so pages neither overlap nor skip
		// rows. The direction applies to every key.
		sql.append(" ORDER BY s.start_date").append(direction).append(", s.session_id").append(direction);
		if (teach) {
			// With the traversal a session gives one row per instructor, so the instructor id
			// orders them.
			sql.append(", si.instructor_id").append(direction);
		}
		if (pageSize > 0) {
			// Added last because LIMIT and OFFSET are the last placeholders. For example, page 3
			// with size 20 gives LIMIT 20 OFFSET 40.
			sql.append(" LIMIT ? OFFSET ?");
			params.add(pageSize);
			params.add((page - 1) * pageSize);
		}
		return new SearchQuery(sql.toString(), params, traversal);
	}

	private static boolean isSet(Collection<?> values) {
		return values != null && !values.isEmpty();
	}

	/**
	 * A null or empty list adds no condition.
	 */
	private static void in(StringBuilder sql, List<Object> params, String column, Collection<String> values) {
		if (isSet(values)) {
			sql.append(" AND ").append(DaoUtil.inClause(column, values.size()));
			params.addAll(values);
		}
	}

	/** The condition on the instructor ({i}) of the hit, or on any instructor of the session without the traversal. */
	private static void instructorCondition(StringBuilder sql, boolean teach, String condition) {
		// Without the traversal there is no join to session_instructor, so the condition goes
		// through EXISTS.
		if (teach) {
			sql.append(" AND ").append(condition.replace("{i}", "si.instructor_id"));
		} else {
			sql.append(" AND EXISTS (SELECT 1 FROM session_instructor x WHERE x.session_id = s.session_id AND ")
					.append(condition.replace("{i}", "x.instructor_id")).append(')');
		}
	}
}
