package com.lorlator.appl.course;

import com.google.common.base.Optional;
import com.lorlator.util.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.StringJoiner;

/**
 * Overall status of an enrolment (transcript entry). The ordinal is the code stored in the database.
 */
public enum CourseStatus {
	/**
	 * The ordinal is the stored code, so constants must not be reordered or removed. New ones go
	 * at the end.
	 */
	UNKNOWN("unknown", false),
	NOT_STARTED("not-started", true),
	IN_PROCESS("in-process", true),
	COMPLETED("completed", true),
	/**
	 * Shares its css class with COMPLETED, so both are shown alike.
	 */
	COMPLETED_SELF_ASSERTED("completed", true),
	FAILED("failed", true),
	NO_SHOW("no-show", false),
	CANCELLED("cancelled", false),
	WITHDRAWN("withdrawn", false),
	WAITLISTED("waitlisted", false),
	PENDING_APPROVAL("pending", false),
	APPROVAL_DENIED("denied", false),
	SELECT_SESSION_NEEDED("select-session", false),
	SHARED("shared", false),
	RESOURCE("resource", true),
	ADMINISTRATIVE_ENTRY("administrative", false),
	DEACTIVATED("deactivated", false),
	WAIVER_EXEMPT("waived", false),
	/** Enrolled in a course of the catalog and taking it. */
	ACTIVE("active", true),
	/** Ended without completing. */
	INCOMPLETE("incomplete", true),
	/** Waiting for the enrolment to be confirmed. */
	PENDING("pending", false),
	/** Invited to the course, not yet enrolled. */
	INVITATION("invitation", false);

	/** A localizable label of a status. */
	public interface Label {
		String localize(Locale locale);
	}

	/** The code and localized label of a status, for option lists. */
	public static final com.google.common.base.Function<CourseStatus, com.lorlator.util.Pair<String, com.lorlator.util.LabelProvider>> TO_DISPLAY_LABEL =
			s -> com.lorlator.util.Pair.<String, com.lorlator.util.LabelProvider>of(s.getCode(), new com.lorlator.util.LabelProvider() {
				@Override
				public String localize(Locale locale) {
					return s.getLabel().localize(locale);
				}
			});

	private final String cssClass;
	/** Whether the learner may open the content of a course in this status. */
	public final boolean okToAccess;

	CourseStatus(String cssClass, boolean okToAccess) {
		this.cssClass = cssClass;
		this.okToAccess = okToAccess;
	}

	public String getCode() {
		// The code is the ordinal as decimal text; for example, IN_PROCESS gives "2".
		return String.valueOf(ordinal());
	}

	public int getId() {
		return ordinal();
	}

	public int value() {
		return ordinal();
	}

	public String getCssClass() {
		// Example: WAITLISTED gives "status-waitlisted".
		return "status-" + cssClass;
	}

	public String getMessageKey() {
		// Example: NO_SHOW gives "course.status.no_show".
		return "course.status." + name().toLowerCase(Locale.ROOT);
	}

	public String getBundleKey() {
		return getMessageKey();
	}

	public Label getDisplayName() {
		return getLabel();
	}

	public Label getLabel() {
		return locale -> Messages.getString2(getMessageKey(), locale);
	}

	/** Statuses that count as this one when records are matched. */
	public List<CourseStatus> getEquivalentStatuses() {
		// Completed matches self-asserted, and not started matches in process. Every other status
		// matches only itself.
		switch (this) {
			case COMPLETED:
			case COMPLETED_SELF_ASSERTED:
				return Arrays.asList(COMPLETED, COMPLETED_SELF_ASSERTED);
			case NOT_STARTED:
			case IN_PROCESS:
				return Arrays.asList(NOT_STARTED, IN_PROCESS);
			default:
				return Arrays.asList(this);
		}
	}

	public static CourseStatus fromOrdinal(int ordinal) {
		CourseStatus[] all = values();
		// An out-of-range ordinal maps to UNKNOWN rather than failing.
		return ordinal >= 0 && ordinal < all.length ? all[ordinal] : UNKNOWN;
	}

	public static CourseStatus fromCode(int code) {
		return fromOrdinal(code);
	}

	/** The status itself, for callers that hold one already. */
	public static CourseStatus fromCode(CourseStatus status) {
		return status == null ? UNKNOWN : status;
	}

	public static CourseStatus fromCode(String code) {
		// Blank text means UNKNOWN. Text that is not a number throws NumberFormatException from
		// parseInt.
		if (code == null || code.trim().isEmpty()) {
			return UNKNOWN;
		}
		return fromOrdinal(Integer.parseInt(code.trim()));
	}

	public static Optional<CourseStatus> fromValue(int value) {
		CourseStatus[] all = values();
		// Unlike fromOrdinal, an out-of-range value gives absent rather than UNKNOWN.
		return value >= 0 && value < all.length ? Optional.of(all[value]) : Optional.<CourseStatus>absent();
	}

	public static CourseStatus[] all() {
		return values();
	}

	/** The credit (of 100) a course earns towards its progress by being in this status. */
	public double getProgressScore() {
		// All or nothing: 100 for completed or waived, and 0 otherwise, in process included.
		return isCompleted(this) || this == WAIVER_EXEMPT ? 100.0D : 0.0D;
	}

	public static boolean isCompleted(CourseStatus s) {
		return s == COMPLETED || s == COMPLETED_SELF_ASSERTED;
	}

	public static boolean isComplete(CourseStatus s) {
		return isCompleted(s);
	}

	public static boolean isPassed(CourseStatus s) {
		return isCompleted(s);
	}

	public static boolean isWaived(CourseStatus s) {
		return s == WAIVER_EXEMPT;
	}

	public static boolean isInProgress(CourseStatus s) {
		return s == IN_PROCESS;
	}

	public static boolean isOngoing(CourseStatus s) {
		return s == NOT_STARTED || s == IN_PROCESS;
	}

	public static boolean isActive(CourseStatus s) {
		// Unlike isOngoing, this also counts a learner who still has to pick a session.
		return s == NOT_STARTED || s == IN_PROCESS || s == SELECT_SESSION_NEEDED;
	}

	/** Ended with an outcome: completed, failed or waived. */
	public static boolean isFinished(CourseStatus s) {
		return isCompleted(s) || s == FAILED || s == WAIVER_EXEMPT;
	}

	public static boolean isFinal(CourseStatus s) {
		return isFinished(s) || s == NO_SHOW;
	}

	/** No further progress is possible on the enrolment. */
	public static boolean isEnded(CourseStatus s) {
		// Each check widens the one before it. Finished is completed, failed or waived; final adds
		// NO_SHOW; ended adds cancelled, withdrawn, denied and deactivated.
		return isFinal(s) || s == CANCELLED || s == WITHDRAWN || s == APPROVAL_DENIED || s == DEACTIVATED;
	}

	public static boolean isTerminal(CourseStatus s) {
		return isEnded(s);
	}

	public static boolean isClosed(CourseStatus s) {
		return isEnded(s);
	}

	public static boolean isRegistered(CourseStatus s) {
		// Registered, and so open, means active, waitlisted or pending approval. PENDING and
		// INVITATION are not included.
		return isActive(s) || s == WAITLISTED || s == PENDING_APPROVAL;
	}

	public static boolean isOpen(CourseStatus s) {
		return isRegistered(s);
	}

	public static boolean isAccepted(CourseStatus s) {
		return isActive(s) || isCompleted(s);
	}

	public static boolean isDropped(CourseStatus s) {
		return s == WITHDRAWN;
	}

	public static boolean isCancelled(CourseStatus s) {
		return s == CANCELLED;
	}

	public static boolean isHidden(CourseStatus s) {
		return s == ADMINISTRATIVE_ENTRY || s == DEACTIVATED;
	}

	/** Statuses listed in a tab of their own rather than with the active enrolments. */
	public static boolean isTabbed(CourseStatus s) {
		return s == WAITLISTED || s == PENDING_APPROVAL;
	}

	public static boolean isEnrollable(CourseStatus s) {
		// A null status is enrollable, and so is every ended status except completed, for example
		// FAILED or WITHDRAWN.
		return !isRegistered(s) && !isCompleted(s);
	}

	public static boolean isDueDateDisplay(CourseStatus s) {
		return isOngoing(s);
	}

	public static boolean hasOutcome(int code) {
		CourseStatus s = fromOrdinal(code);
		return isFinished(s) || s == NO_SHOW;
	}

	public static Set<CourseStatus> getLaunchableStatuses() {
		return EnumSet.of(NOT_STARTED, IN_PROCESS, COMPLETED, COMPLETED_SELF_ASSERTED);
	}

	public static CourseStatus[] activeValues() {
		return new CourseStatus[] {NOT_STARTED, IN_PROCESS, SELECT_SESSION_NEEDED};
	}

	public static CourseStatus[] defaultValues() {
		List<CourseStatus> list = new ArrayList<>();
		for (CourseStatus s : values()) {
			// Leaves out the administrative and deactivated statuses, in ordinal order.
			if (!isHidden(s)) {
				list.add(s);
			}
		}
		return list.toArray(new CourseStatus[0]);
	}

	public static Collection<CourseStatus> primaryStatuses() {
		return Arrays.asList(activeValues());
	}

	public static Collection<CourseStatus> secondaryStatuses() {
		return Arrays.asList(WAITLISTED, PENDING_APPROVAL);
	}

	public static CourseStatus[] concat(CourseStatus[][] arrays) {
		List<CourseStatus> list = new ArrayList<>();
		// Keeps the order of the arrays and any duplicates.
		for (CourseStatus[] a : arrays) {
			list.addAll(Arrays.asList(a));
		}
		return list.toArray(new CourseStatus[0]);
	}

	public static Set<CourseStatus> allStatuses() {
		return new LinkedHashSet<>(Arrays.asList(values()));
	}

	/** Keeps those of the given statuses that are in the set. */
	public static Set<CourseStatus> filterStatuses(Set<CourseStatus> statuses, CourseStatus[] keep) {
		Set<CourseStatus> result = new LinkedHashSet<>();
		// The result follows the order of keep, not the order of the set.
		for (CourseStatus s : keep) {
			if (statuses.contains(s)) {
				result.add(s);
			}
		}
		return result;
	}

	/** Comma separated codes of the statuses. */
	public static String joinStatuses(Collection<CourseStatus> statuses) {
		StringJoiner j = new StringJoiner(",");
		for (CourseStatus s : statuses) {
			j.add(s.getCode());
		}
		return j.toString();
	}

	/** Comma separated codes given as strings; entries that are not numbers are left out. */
	public static String joinStatusCodes(Collection<String> codes) {
		StringJoiner j = new StringJoiner(",");
		for (String c : codes) {
			// Example: " 3", "x", null and "5" give "3,5".
			if (c != null && c.trim().matches("\\d+")) {
				j.add(c.trim());
			}
		}
		return j.toString();
	}

	public static String joinCodes(CourseStatus... statuses) {
		return joinStatuses(Arrays.asList(statuses));
	}

	/** Parenthesized list of codes for an SQL IN clause. */
	public static String toSqlList(CourseStatus[] statuses) {
		// Example: COMPLETED and COMPLETED_SELF_ASSERTED give "(3,4)".
		return "(" + joinCodes(statuses) + ")";
	}

	public static String activeStatusList() {
		// Gives "1,2,12", without parentheses.
		return joinCodes(activeValues());
	}

	public static String completedStatusSql() {
		return toSqlList(new CourseStatus[] {COMPLETED, COMPLETED_SELF_ASSERTED});
	}

	/** Condition on the status column that leaves out the hidden statuses. */
	public static String getSqlClause() {
		// Gives " AND status NOT IN (15,16)". The leading space and AND let it be appended to an
		// existing WHERE.
		return " AND status NOT IN " + toSqlList(new CourseStatus[] {ADMINISTRATIVE_ENTRY, DEACTIVATED});
	}
}
