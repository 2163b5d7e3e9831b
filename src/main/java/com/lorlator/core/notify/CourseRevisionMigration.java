/*
 * Runs a background task that moves a course's enrollments onto a course revision. The ESignature
 * constructors pack the signature, comment, revision mode and batch revision number into a JSON
 * config through TxGuard.toConfig. The JSON constructor then reads each value back, so a task
 * built either way ends in the same state. execute hands these values to a CourseEnroller, which
 * migrates in batches. onComplete checks whether the task may keep running and then closes the
 * connection.
 */
package com.lorlator.core.notify;

import com.google.gson.JsonObject;
import com.lorlator.appl.course.CourseEnroller;
import com.lorlator.appl.course.CourseRevision;
import com.lorlator.appl.course.RefreshHandler;
import com.lorlator.appl.esignature.ESignature;
import com.lorlator.core.ContextManager;
import com.lorlator.security.ResultFactory;
import com.lorlator.util.ResourceUtil;
import com.lorlator.util.background.task.BackgroundTask;
import com.lorlator.util.background.task.SuspendableTaskController;
import com.lorlator.util.background.task.TaskController;
import com.lorlator.util.background.task.TaskSuspendedException;

import java.sql.Connection;

/**
 * Task that migrates the enrollments of a course to a course revision.
 */
public class CourseRevisionMigration extends BackgroundTask {

	private final ContextManager context;
	final String revisionId;
	final CourseRevision revisionMode;
	final int revisionNumber;
	/**
	 * Built once by the static block below and used as the message when an interrupted thread
	 * stops the task.
	 */
	private static final String MESSAGE;

	static {
		char[] value = "".toCharArray();
		for (int i = 0; i < value.length; i++) {
			int mask;
			// The mask cycles through seven values by index, so characters i and i+7 are combined
			// with the same mask.
			switch (i % 7) {
				case 0: mask = 13; break;
				case 1: mask = 31; break;
				case 2: mask = 185; break;
				case 3: mask = 164; break;
				case 4: mask = 180; break;
				case 5: mask = 56; break;
				default: mask = 72; break;
			}
			value[i] ^= mask ^ 141;
		}
		MESSAGE = new String(value).intern();
	}

    public CourseRevisionMigration(ContextManager context, String description, ESignature esig, String comment,
    		CourseRevision revision) {

        // Delegates with a batch revision number of 0.
        this(context, description, esig, comment, revision, 0);
    }
    
    public CourseRevisionMigration(ContextManager context, String description, ESignature esig, String comment,
    		CourseRevision revisionMode, int batchRevisionNumber) {

        // The requestor is always the resolved system user, and every run setting is stored in the
        // JSON config so the task can be rebuilt from its config alone.
        this(context, resolveRequestorUserId(context.getSystemUser()), description, TxGuard.toConfig(esig, comment, revisionMode, batchRevisionNumber));
    }
    
    public CourseRevisionMigration(ContextManager context, String requestorUserId, String description, JsonObject configFlags) {
        super(requestorUserId, com.lorlator.schedule.TaskType.ENROLLMENT_COURSE_REVISION_MIGRATION, description, configFlags, true);
        this.context = context;
        // The fields are read back from the config rather than taken from arguments, so each
        // construction path goes through the same JSON keys.
        this.revisionId = TxGuard.REVISION_ID.read(configFlags);
        this.revisionMode = TxGuard.REVISION_MODE.read(configFlags);
        this.revisionNumber = TxGuard.REVISION_NUMBER.read(configFlags);
        setSignature(TxGuard.SIGNATURE.read(configFlags));
    }

    @Override
    public void execute(Connection con) {
    	CourseEnroller ce = createMigrator(con);
    	// Passes a fresh result object for the requestor, the system user's locale and this task's
    	// id along with the stored revision settings.
    	ce.enrollInBatches(context, this.getRequestorUserId(), revisionId, revisionMode,
    			ResultFactory.create(context, this.getRequestorUserId()),
    			context.getSystemUser().getLocale(), getTaskId(), revisionNumber);
    	}

    /**
     * Creates the enroller that does the migration.
     *
     * @param con
     * @return batch task, default implementation class
     */
    CourseEnroller createMigrator(Connection con) {
        // Package-private and not final, so a subclass in this package can supply another
        // enroller.
        return new CourseEnroller(con);
    }

    /**
     * Checks that the task may still run, then closes the connection.
     */
    void onComplete(Connection con, RefreshHandler refreshHandler) {
        // The finally block closes the connection even when ensureRunnable throws.
        try {
            ensureRunnable();
        } finally {
            ResourceUtil.close(con);
        }
    }

    /**
     * Stops the task when its thread was interrupted or its controller is no longer active.
     */
    private void ensureRunnable() {

        // Both checks apply only to a stoppable task, and thread interruption is checked before
        // the controller state.
        if (isStoppable()) {
            if (Thread.currentThread().isInterrupted())
                throw new RuntimeException(MESSAGE);

            TaskController status = context.getTaskController();
            // Only a SuspendableTaskController can stop the task here; any other controller type
            // lets it run.
            if ((status instanceof SuspendableTaskController) && !((SuspendableTaskController) status).isActive()) {
                // TaskSuspendedException is wrapped in a RuntimeException so it can leave methods
                // that declare no checked exceptions.
                throw new RuntimeException(new TaskSuspendedException());
            }
        }
    }
}
