/*
 * A TrainingBooking that also records a requested unit count, priority, sort order, reserved slots
 * and an optional OffsetWindow. The constructor turns the count into the number of parallel slots
 * the event takes on the schedule.
 */
package com.lorlator.appl.ah.schedule;

import com.lorlator.appl.TxGuard;
import com.lorlator.appl.catalog.EnrollmentStatus;
import com.lorlator.util.ContactInfo;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

/**
 * The booking of a number of units of a training resource by an enrollment, with the set-up and
 * clean-up time around it.
 */
public class ResourceBooking extends TrainingBooking {

	private final Integer count;
	private final int priority;
	private final int sortOrder;
	private final int reservedSlots;
	/**
	 * Not final and not set by the constructor; it stays null until setOffsetWindow is called.
	 */
	private OffsetWindow offsetWindow;

	public ResourceBooking(TxGuard type, String code, String sessionCode, String learnerId, String title, String sessionId,
			String learnerName, List<String> instructorNames, Map<ContactInfo, Integer> resources, Integer count, int priority,
			Timestamp start, Timestamp end, EnrollmentStatus status, int sortOrder, int reservedSlots) {
		super(type, code, sessionCode, learnerId, title, sessionId, learnerName, instructorNames, start, end, resources, status);
		this.count = count;
		this.priority = priority;
		this.sortOrder = sortOrder;
		this.reservedSlots = reservedSlots;
		// A missing or non-positive count still takes one slot: a null count or 0 gives 1, while a
		// count of 3 gives 3. The raw count, null included, is kept separately for getCount.
		setSlotCount(count == null || count < 1 ? 1 : count);
	}

	public Integer getCount() {
		return count;
	}

	public int getPriority() {
		return priority;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setOffsetWindow(OffsetWindow offsetWindow) {
		this.offsetWindow = offsetWindow;
	}
}
