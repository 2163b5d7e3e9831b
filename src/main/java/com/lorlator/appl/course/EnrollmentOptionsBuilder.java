package com.lorlator.appl.course;

import com.lorlator.appl.Amount;
import com.lorlator.appl.Course;
import com.lorlator.appl.LearningField;
import com.lorlator.appl.SessionDefaults;
import com.lorlator.appl.catalog.AllocationCalculator;
import com.lorlator.appl.catalog.CourseSession;
import com.lorlator.appl.catalog.EnrollmentStatus;
import com.lorlator.appl.enablement.ChargeItem;
import com.lorlator.appl.settings.EnrollmentRights;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.users.UserRecordDao;
import com.lorlator.util.EnrollmentOptions;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * Works out what a user may do about an item of the catalog: enroll directly (open item without approval, with a
 * seat or a waitlist), request enrolment (the course needs approval) or approve (the user is a manager or
 * administrator of a course that needs approval), and the charges of the enrolment.
 */
public class EnrollmentOptionsBuilder {
	private final ContextManager context;
	private final Connection connection;
	private final SessionDefaults defaults;
	private final AllocationCalculator calculator;

	/**
	 * @param calculator The seat calculator to use; null for a new one on the connection.
	 */
	public EnrollmentOptionsBuilder(ContextManager context, Connection connection, SessionDefaults defaults,
			AllocationCalculator calculator) {
		this.context = context;
		this.connection = connection;
		this.defaults = defaults;
		// A null calculator gets a new one on the same connection.
		this.calculator = calculator != null ? calculator : new AllocationCalculator(connection);
	}

	/** The options of the user for the item. */
	public EnrollmentOptions build(LearningField item, User2 user) throws CourseException {
		if (item == null) {
			throw new CourseException("No item to enroll in");
		}
		// An item with no enrolment status counts as open.
		boolean open = item.getEnrollmentStatus() == null || item.getEnrollmentStatus() == EnrollmentStatus.ACTIVE;
		// Items other than sessions have no seat limit and no approval step.
		boolean place = true;
		boolean approvalRequired = false;
		if (item instanceof CourseSession) {
			CourseSession session = (CourseSession) item;
			// A place exists with no seat limit, with seats left, or with the waitlist on; null
			// defaults mean no waitlist.
			place = !session.hasSeatLimit(connection) || session.getRemainingSeats(calculator) > 0
					|| (defaults != null && defaults.isWaitlistEnabled());
			Course course = session.getCourse();
			approvalRequired = course != null && course.requiresApproval(connection);
		}
		// No user means no rights, so never an approver.
		EnrollmentRights rights = user == null ? null : new UserRecordDao(connection).find(user);
		boolean approver = rights != null && (rights.isManager() || rights.isAdministrator());
		List<ChargeLine> lines = new ArrayList<>();
		for (ChargeItem charge : item.getChargeItems()) {
			// Inactive charges and charges of zero or less are left out.
			if (!charge.isInactive() && charge.getCharge() > 0) {
				lines.add(new ChargeLine(charge.getTitle(), new Amount(charge.getCharge(), null)));
			}
		}
		// Direct enrolment and request are never both true; approving needs no free place.
		return new EnrollmentOptions(open && place && !approvalRequired, open && place && approvalRequired,
				open && approvalRequired && approver, lines);
	}
}
