/*
 * Models one learner's enrollment in a session as a schedule event that is never all-day and is
 * always primary, with an id that joins the session and learner ids. Descriptive data comes in
 * through the constructor and stays fixed, while accessibility, editability and capacity start as
 * false, false and zero and are set afterwards. BOOKING_ORDER sorts these bookings for display.
 */
package com.lorlator.appl.ah.schedule;

import com.google.common.collect.Ordering;
import com.lorlator.appl.TxGuard;
import com.lorlator.appl.catalog.EnrollmentStatus;
import com.lorlator.util.ContactInfo;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

/**
 * A learner's enrollment to a module session as a booking of the resources it uses.
 */
public class TrainingBooking extends ScheduleEvent {

	/** Bookings in order of start, then title, then session. */
	public static final Ordering<TrainingBooking> BOOKING_ORDER = new Ordering<TrainingBooking>() {
		@Override
		public int compare(TrainingBooking a, TrainingBooking b) {
			// Each key uses natural order with nulls last, so a booking with no start sorts after
			// every dated one; ties fall through to title, then session id and finally learner id,
			// so two learners of the same session at the same time still get a fixed order by
			// learner.
			int c = Ordering.natural().nullsLast().compare(a.getStart(), b.getStart());
			if (c == 0) {
				c = Ordering.natural().nullsLast().compare(a.getTitle(), b.getTitle());
			}
			if (c == 0) {
				c = Ordering.natural().nullsLast().compare(a.getSessionId(), b.getSessionId());
			}
			if (c == 0) {
				c = Ordering.natural().nullsLast().compare(a.getLearnerId(), b.getLearnerId());
			}
			return c;
		}
	};

	private final TxGuard type;
	private final String code;
	private final String sessionCode;
	private final String learnerId;
	private final String sessionId;
	private final String learnerName;
	private final List<String> instructorNames;
	private final Map<ContactInfo, Integer> resources;
	private final EnrollmentStatus status;
	/**
	 * These three are not constructor arguments; until their setters run they read false, false
	 * and 0.
	 */
	private boolean accessible;
	private boolean editable;
	private int capacity;

	public TrainingBooking(TxGuard type, String code, String sessionCode, String learnerId, String title, String sessionId,
			String learnerName, List<String> instructorNames, Timestamp start, Timestamp end, Map<ContactInfo, Integer> resources,
			EnrollmentStatus status) {
		// String concatenation builds the id, so session "S12" and learner "L7" give "S12:L7"; a
		// null part appears as the text "null".
		super(sessionId + ":" + learnerId, title, start, end, false, true);
		this.type = type;
		this.code = code;
		this.sessionCode = sessionCode;
		this.learnerId = learnerId;
		this.sessionId = sessionId;
		this.learnerName = learnerName;
		this.instructorNames = instructorNames;
		this.resources = resources;
		this.status = status;
	}

	public TxGuard getType() {
		return type;
	}

	public String getCode() {
		return code;
	}

	public String getSessionCode() {
		return sessionCode;
	}

	public String getLearnerId() {
		return learnerId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getLearnerName() {
		return learnerName;
	}

	public List<String> getInstructorNames() {
		return instructorNames;
	}

	public Map<ContactInfo, Integer> getResources() {
		return resources;
	}

	public EnrollmentStatus getStatus() {
		return status;
	}

	public boolean isAccessible() {
		return accessible;
	}

	public void setAccessible(boolean accessible) {
		this.accessible = accessible;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public int getCapacity() {
		return capacity;
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}
}
