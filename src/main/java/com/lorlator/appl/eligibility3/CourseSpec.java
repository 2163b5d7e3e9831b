package com.lorlator.appl.eligibility3;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.SetMultimap;
import com.lorlator.appl.catalog.listing.CatalogSection;
import com.lorlator.appl.course.CourseOffering;
import com.lorlator.appl.eligibility.SessionDateResolver;
import com.lorlator.appl.enablement.ChargeItem;
import com.lorlator.appl.sync.CompletionMode;
import com.lorlator.appl.sync.EnrollMode;
import com.lorlator.appl.sync.ProgramMode;
import com.lorlator.dao.record.EnrollmentRecord;
import com.lorlator.format.NameFormatter;
import com.lorlator.util.ContactInfo;
import com.lorlator.util.Pair;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

/**
 * What an eligibility or enrolment query covers: the courses and programs, the sections and
 * offerings that take part, and how records are picked and merged.
 */
@Getter
@Setter
public class CourseSpec {
	/**
	 * This is static, so every spec shares it, and getLabels hands out the array itself.
	 */
	private static String[] labels;

	private String id;
	private CompletionMode completionMode;
	private EnrollMode enrollMode;
	private ProgramMode programMode;
	private ProgramMode mode;
	/**
	 * By default, names are formatted as title and id.
	 */
	private Formatter formatter = new Formatter(NameFormatter.TITLE_AND_ID_FORMAT);
	private ListingPolicy policy = new ListingPolicy();
	/**
	 * A new spec covers enrolments unless another type is set.
	 */
	private SpecType type = SpecType.ENROLLMENTS;
	/** The learning plan the spec's dates are resolved in, and its date overrides by course. */
	private com.lorlator.appl.plan.model.StudentPlan plan;
	private Map<String, Timestamp> planSettings = new LinkedHashMap<>();
	/**
	 * By default there is no merging, every record is in scope and no rule restriction applies.
	 */
	private com.lorlator.appl.sync.MergeMode mergeMode = com.lorlator.appl.sync.MergeMode.NONE;
	private com.lorlator.appl.sync.FilterScope filterScope = com.lorlator.appl.sync.FilterScope.ALL;
	private Timestamp cutoffDate;
	private SessionDateResolver dateResolver;
	private boolean defaultFilterSkipped;
	private boolean secondaryIncluded;
	private boolean latestOnly;
	private boolean progressTracking;
	/** The score submodules count towards under COMPLETE_OR_ON_TARGET. */
	private Double target;
	private boolean wrapped;
	private com.lorlator.appl.sync.RuleMode ruleMode = com.lorlator.appl.sync.RuleMode.UNRESTRICTED;
	private Map<String, CatalogSection> sectionMap = new LinkedHashMap<>();
	/**
	 * A HashMultimap, so each key pair holds a given item once, duplicates are dropped and no
	 * order is kept.
	 */
	private Multimap<Pair<String, String>, ChargeItem> sectionsByKey = HashMultimap.create();
	private Map<String, CourseOffering> offerings = new LinkedHashMap<>();
	private Collection<String> itemIds = new ArrayList<>();
	private List<String> itemKeys = new ArrayList<>();
	private List<String> courseIds = new ArrayList<>();
	private List<String> selectedPrograms = new ArrayList<>();
	/**
	 * A set multimap, so an access code is listed only once per catalog.
	 */
	private SetMultimap<String, String> accessCodes = HashMultimap.create();
	/**
	 * List multimaps keep order and duplicates. get returns an empty list, never null, for an
	 * unknown key.
	 */
	private ListMultimap<String, String> sectionKeys = ArrayListMultimap.create();
	private ListMultimap<String, String> sectionIds = ArrayListMultimap.create();
	private ListMultimap<String, EnrollmentRecord> records = ArrayListMultimap.create();
	private ListMultimap<String, EnrollmentRecord> enrollments = ArrayListMultimap.create();
	private ListMultimap<String, EnrollmentRecord> enrollmentRecords = ArrayListMultimap.create();

	/** Formats the names of records and the terms of courses in result records. */
	public static final class Formatter {
		private final NameFormatter names;

		public Formatter(NameFormatter names) {
			this.names = names;
		}

		public String format(ContactInfo info) {
			return names.format(info);
		}

		/** The term as shown, empty when there is none. */
		public String format(String term) {
			// Null gives an empty string, and surrounding whitespace is dropped, e.g. " Fall "
			// gives "Fall".
			return term == null ? "" : term.trim();
		}
	}

	/** Loop flags of the catalog loader; none are set. */
	public static String[] getLabels() {
		return labels;
	}

	public boolean includesSecondary() {
		return secondaryIncluded;
	}

	/** Access codes that are valid for the given catalog. */
	public Set<String> getAccessCodes(String catalogKey) {
		// Guava returns a live view: it is empty for an unknown catalog, never null, and changing
		// it changes the spec.
		return accessCodes.get(catalogKey);
	}

	public List<String> getSectionKeys(String accessCode) {
		return sectionKeys.get(accessCode);
	}

	/** The sections of the catalog by id. */
	public Map<String, CatalogSection> getSections() {
		return sectionMap;
	}

	/** Ids of the sections open to the user. */
	public List<String> getSectionIds(String userId) {
		return sectionIds.get(userId);
	}

	/** The transcript records of the course. */
	public List<EnrollmentRecord> getRecords(String course) {
		// As with the other lookups, an unknown key gives an empty live list rather than null.
		return records.get(course);
	}

	/** The enrolment records of the course. */
	public List<EnrollmentRecord> getEnrollments(String code) {
		return enrollments.get(code);
	}

	/** The enrolment records of the learners of an access code. */
	public List<EnrollmentRecord> getEnrollmentRecords(String accessCode) {
		return enrollmentRecords.get(accessCode);
	}
}
