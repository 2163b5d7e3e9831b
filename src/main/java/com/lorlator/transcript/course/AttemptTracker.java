/*
 * Derives attempt-related decisions for one transcript entry from the entry's attempt limit, count
 * and modes, and from the status of its AICC session. The constructor copies the limit, count,
 * scoring and assessment modes only when the entry's type is tracked, so for untracked entries
 * those fields keep their defaults and the session status is ignored. The predicates combine this
 * snapshot with the entry's live status and closed flag, and the progress-record lookup is cached
 * after its first query. Completion goes through checkCompletion, which calls CompletionDao and
 * uses the review-based completion when manual grading applies.
 */
package com.lorlator.transcript.course;

import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.course.AssessmentMode;
import com.lorlator.appl.Course;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.course.ScoringMode;
import com.lorlator.appl.esignature.ESignature;
import com.lorlator.appl.transcript.ProgressUpdate;
import com.lorlator.appl.transcript.TranscriptEntry2;
import com.lorlator.appl.user.User2;
import com.lorlator.aicc.runtime.data.session.AiccSessionState;
import com.lorlator.aicc.runtime.status.AiccStatus;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.completion.CompletionDao;
import com.lorlator.dao.progress.ProgressDao;
import com.lorlator.view.PageContext;

import java.sql.Connection;

public class AttemptTracker {
	private final ProgressDao dataAccess;
	private final TranscriptEntry2 transcript;
	/**
	 * Holds Course.UNLIMITED_ATTEMPTS when the entry sets no limit, which is the value isUnlimited
	 * compares against.
	 */
	private int maxAttempts;
	private int attemptCount;
	private ScoringMode scoringMethod;
	private AssessmentMode assessmentMode;
	/**
	 * True once the session status has left NOT_ATTEMPTED, while finished is set only for PASSED,
	 * FAILED or COMPLETED.
	 */
	private boolean attempted;
	private boolean finished;
	/**
	 * Null means the record has not been looked up yet; passing a non-null value to the
	 * constructor skips the ProgressDao query entirely.
	 */
	private Boolean cachedResult;

	public AttemptTracker(Connection conn, TranscriptEntry2 transcript) {
		// Loads the AICC session stored under the entry's session id before delegating.
		this(conn, transcript, AiccSessionState.load(conn, transcript.getAiccSessionId()));
	}

	public AttemptTracker(Connection conn, TranscriptEntry2 transcript, AiccSessionState instance) {
		this(conn, transcript, instance, (Boolean)null);
	}

	public AttemptTracker(Connection conn, TranscriptEntry2 transcript, AiccSessionState instance, Boolean first) {
		this.dataAccess = new ProgressDao(conn);
		this.transcript = transcript;
		// For untracked entries the limit and count stay 0 and attempted and finished stay false,
		// which every check below relies on.
		if (this.isTracked()) {
			this.maxAttempts = transcript.getMaxAttempts() == null ? Course.UNLIMITED_ATTEMPTS : transcript.getMaxAttempts().intValue();
			this.attemptCount = transcript.getAttemptCount();
			this.scoringMethod = transcript.getScoringMode();
			this.assessmentMode = transcript.getAssessmentMode();
			if (instance != null) {
				AiccStatus status = instance.getStatus();
				this.attempted = status != AiccStatus.NOT_ATTEMPTED;
				this.finished = status == AiccStatus.PASSED || status == AiccStatus.FAILED || status == AiccStatus.COMPLETED;
			}
		}

		this.cachedResult = first;
	}

	public TranscriptEntry2 getTranscript() {
		return this.transcript;
	}

	public boolean hasRecord() {
		if (this.cachedResult == null) {
			this.cachedResult = this.dataAccess.hasRecord(this.transcript.getId());
		}

		return this.cachedResult;
	}

	public boolean isFinished(boolean exists) {
		// The record lookup runs only in AUTO mode because of short-circuiting; the second branch
		// needs the count to equal the limit exactly, e.g. limit 3, count 3 and status PASSED
		// gives true, but count 4 does not.
		return this.assessmentMode == AssessmentMode.AUTO && this.hasRecord() && exists || this.attemptCount == this.maxAttempts && this.finished;
	}

	public boolean isFinalized() {
		return this.isFinished(true);
	}

	private boolean hasAttemptsUsed() {
		// Two or more counted attempts always count as used, while a single attempt counts only
		// once its session finished, so an in-progress first attempt is not yet used.
		return this.attemptCount > 1 || this.attemptCount == 1 && this.finished;
	}

	public boolean needsManualGrading() {
		return this.isTracked() && this.assessmentMode == AssessmentMode.MANUAL && this.hasAttemptsUsed();
	}

	public int getMaxAttempts() {
		return this.maxAttempts;
	}

	public int getAttemptCount() {
		return this.attemptCount;
	}

	public ScoringMode getScoringMethod() {
		return this.scoringMethod;
	}

	public AssessmentMode getAssessmentMode() {
		return this.assessmentMode;
	}

	public static boolean isTrackedMode(Feature mode) {
		return mode.supportsAttempts() && mode != Feature.UNTRACKED;
	}

	public boolean isTracked() {
		return isTrackedMode(this.transcript.getType());
	}

	public boolean isStatusTracked() {
		return isStatusOpen(this.transcript.getStatus());
	}

	public boolean isAdministrativeEntry() {
		return this.transcript.getStatus() == CourseStatus.ADMINISTRATIVE_ENTRY;
	}

	public static boolean isActive(CourseStatus status) {
		return CourseStatus.isActive(status);
	}

	public static boolean isActive(int status) {
		return isActive(CourseStatus.fromCode(status));
	}

	public static boolean isStatusOpen(CourseStatus status) {
		return !CourseStatus.isDropped(status) && !CourseStatus.isCancelled(status);
	}

	/**
	 * With unlimitedFlag set, any entry with a limit qualifies; without it, only entries that are
	 * not unlimited with both default modes are excluded; closed entries never qualify.
	 */
	public boolean canRetake(boolean unlimitedFlag) {
		return this.isTracked() && (unlimitedFlag ? !this.isUnlimited() : !this.isUnlimitedStandard()) && !this.transcript.isClosed();
	}

	public void saveProgress(ContextManager cm, ESignature signature) {
		if (TranscriptEntry2.isEditable(cm, this.transcript)) {
			// The third argument tells the DAO whether at least one attempt has been counted.
			this.dataAccess.save(cm.getUserId(), this.transcript, this.attemptCount > 0, signature);
		}

	}

	public boolean isAttemptLimitReached() {
		// Uses >= rather than the exact match in isFinished, so a count above the limit still
		// counts as reached.
		return !this.isUnlimited() && this.attemptCount >= this.maxAttempts && this.finished;
	}

	public boolean isUnlimited() {
		return this.maxAttempts == Course.UNLIMITED_ATTEMPTS;
	}

	public boolean isEvaluable() {
		return this.isLocked()?false:this.isResultDetermined();
	}

	public boolean isPendingReview() {
		return !this.isTracked() ? false : (this.isLocked() ? false : !this.isResultDetermined());
	}

	/**
	 * An entry is locked when closed, completed or an administrative entry; locked entries are
	 * neither evaluable nor pending.
	 */
	private boolean isLocked() {
		return this.transcript.isClosed() || CourseStatus.isCompleted(this.transcript.getStatus()) || this.transcript.getStatus() == CourseStatus.ADMINISTRATIVE_ENTRY;
	}

	private boolean isResultDetermined() {
		// An untouched entry with no counted attempts counts as decided; otherwise at least one
		// attempt and a finished session are required.
		if (this.attemptCount == 0 && !this.attempted) {
			return true;
		} else {
			return this.attemptCount > 0 && this.finished;
		}
	}

	private boolean isUnlimitedStandard() {
		return this.scoringMethod == ScoringMode.getDefault() && this.assessmentMode == AssessmentMode.getDefault() && this.isUnlimited();
	}

	public boolean canReopen() {
		if (this.isTracked() && !this.isAttemptLimitReached()) {
			// Unlimited entries using both default modes are never reopened, even when evaluable.
			if (this.isUnlimitedStandard()) {
				return false;
			} else {
				return this.isEvaluable();
			}
		} else {
			return false;
		}
	}

	public boolean performAction(ContextManager context, Connection conn, ESignature signature, User2 user, ProgressUpdate progress) {
		return context.getProgressHandler(user).submit(context, conn, signature, this.transcript, progress, user);
	}

	public boolean isEnabled() {
		return this.isTracked();
	}

	/** Attempts were used but the entry's result is not locked in yet. */
	public boolean isPending() {
		return !this.isLocked() && this.hasAttemptsUsed();
	}

	/** Completes the entry once its attempts decide its result. */
	public void updateCompletion(ContextManager context, com.lorlator.appl.esignature.ESignatureContext signature) {
		// Completion runs on the connection held by the ProgressDao, not on a separate one.
		if (this.isFinished(true)) {
			this.checkCompletion(context, this.dataAccess.getConnection());
		}
	}

	public boolean checkCompletion(ContextManager context, Connection conn) {
		// Entries that need manual grading are completed through completeWithReview first.
		boolean manualGrading = this.needsManualGrading();
		PageContext[] pcc = TabListSessions.getPageContexts();
		boolean result;
		if (manualGrading) {
			result = (new CompletionDao(conn)).completeWithReview(context, this.transcript);
			if (pcc == null) {
				return result;
			}
		}

		result = (new CompletionDao(conn)).complete(context, this.transcript);
		return result;
	}
}
