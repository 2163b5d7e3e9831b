package com.lorlator.util.background.task;

/** A task controller that can suspend the running tasks. */
public interface SuspendableTaskController extends TaskController {
    /** False while tasks are suspended: a stoppable task then ends at its next check. */
    boolean isActive();
}
