package com.lorlator.appl.course;

import com.lorlator.appl.Course;
import com.lorlator.appl.RecipientType;

/**
 * A course sent to chosen recipients, who may all be notified.
 */
public class TargetedCourse extends Course {
	private RecipientType recipientType;
	private boolean notifyAll;

	public RecipientType getRecipientType() {
		return recipientType;
	}

	/**
	 * True when every recipient is to be notified.
	 */
	public boolean isNotifyAll() {
		return notifyAll;
	}
}
