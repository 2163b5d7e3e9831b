/*
 * A TimerTask that repeats a rejected enrolment in a course revision by calling the enroller's
 * enrollInBatches with the learner, course, revision and signature it was built with. It fetches
 * the attempt context and the security context only when the timer runs it. It passes on an
 * attempt count that is one higher than the one it was built with.
 */
package com.lorlator.appl.course;

import com.lorlator.appl.esignature.ESignature;
import com.lorlator.core.Manager;
import com.lorlator.db.AttemptContext;
import com.lorlator.security.ResultFactory;
import com.lorlator.security.SecurityContext;

import java.util.TimerTask;

/**
 * Enrols again, after a delay, the entries whose enrolment in a course revision was rejected.
 */
final class RetryTask extends TimerTask {
	private final CourseEnroller enroller;
	private final Manager manager;
	private final String learnerId;
	private final ESignature eSignature;
	private final String courseId;
	private final CourseRevision revision;
	private final int retries;

	RetryTask(CourseEnroller enroller, Manager manager, String learnerId, ESignature eSignature, String courseId,
			CourseRevision revision, int retries) {
		this.enroller = enroller;
		this.manager = manager;
		this.learnerId = learnerId;
		this.eSignature = eSignature;
		this.courseId = courseId;
		this.revision = revision;
		this.retries = retries;
	}

	@Override
	public void run() {
		// The attempt context comes from the manager's current session at run time, not when the
		// task is built.
		AttemptContext attemptContext = manager.getSession().getAttemptContext();
		SecurityContext securityContext = ResultFactory.create(manager, learnerId);
		// The count passed on is one higher than the one stored, so a task built with retries 0
		// passes 1.
		enroller.enrollInBatches(manager, courseId, learnerId, revision, securityContext, attemptContext, eSignature,
				retries + 1);
	}
}
