package com.lorlator.util.background.task;

/** Controls the background tasks of the application. */
public interface TaskController {
}
