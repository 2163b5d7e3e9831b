package com.lorlator.appl.eligibility3;

import com.lorlator.appl.course.CourseEnrollment;
import com.lorlator.appl.course.CourseOffering;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.appl.user.search.UserBuilder;
import com.lorlator.dao.record.EnrollmentRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * How the offerings of a course spec are listed: the name of each offering's entry, the offerings a
 * user counts in, those that list the user by name, and how often the user counts in an entry.
 */
public class ListingPolicy {
	private final int repeatCount;

	/** A policy that counts each user once per entry. */
	public ListingPolicy() {
		this(1);
	}

	/**
	 * repeatCount is not checked, so zero or a negative value is returned as given.
	 */
	public ListingPolicy(int repeatCount) {
		this.repeatCount = repeatCount;
	}

	/** The name of the offering's entry: the course title, then the session title when there is one. */
	public String getDisplayName(CourseOffering offering, NameFormat format) {
		String course = titleOf(offering.getCourse());
		String session = titleOf(offering.getSession());
		if (course == null) {
			return session == null ? offering.getCode() : session;
		}
		// Equal titles are shown once, e.g. Java and Basics give "Java - Basics", while Java and
		// Java give "Java".
		return session == null || session.equals(course) ? course : course + " - " + session;
	}

	private static String titleOf(CourseEnrollment enrollment) {
		// The title wins over the label. The result is null only when both are null or there is no
		// enrolment.
		return enrollment == null ? null : enrollment.title != null ? enrollment.title : enrollment.label;
	}

	/** The codes of the spec's offerings the user has an enrolment record in. */
	public List<String> getCodes(UserBuilder user, CourseSpec spec) {
		return collect(user, spec, false);
	}

	/** The codes of the spec's offerings the user has a current enrolment record in: those list the user by name. */
	public List<String> getFlushCodes(UserBuilder user, CourseSpec spec) {
		return collect(user, spec, true);
	}

	/** How often the user counts in an entry. */
	public int getRepeatCount(CourseSpec spec, UserBuilder user) {
		// The count is the same for every spec and user.
		return repeatCount;
	}

	private static List<String> collect(UserBuilder user, CourseSpec spec, boolean currentOnly) {
		List<String> codes = new ArrayList<>();
		for (Map.Entry<String, CourseOffering> e : spec.getOfferings().entrySet()) {
			List<EnrollmentRecord> records = spec.getEnrollments(e.getValue().getCode());
			if (records == null) {
				continue;
			}
			for (EnrollmentRecord record : records) {
				// One matching record is enough. The break adds each code at most once, in
				// offering order.
				if (record.getTranscript() != null && user.getUserId().equals(record.getTranscript().getUserId())
						&& (!currentOnly || record.isCurrent())) {
					codes.add(e.getValue().getCode());
					break;
				}
			}
		}
		return codes;
	}
}
