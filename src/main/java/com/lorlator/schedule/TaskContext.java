package com.lorlator.schedule;

import com.lorlator.appl.filter.Credentials;
import com.lorlator.core.ContextManager;
import com.lorlator.util.logging.AppLogger;

/**
 * What a scheduled task runs with: the application's context, the log and the credentials of the system.
 */
public class TaskContext {

  private final ContextManager contextManager;
  private final AppLogger logger;
  private final Credentials credentials;

  /**
   * Values are kept as given, with no null check.
   */
  public TaskContext(final ContextManager contextManager, final AppLogger logger, final Credentials credentials) {
    this.contextManager = contextManager;
    this.logger = logger;
    this.credentials = credentials;
  }

  /**
   * The context of the scheduler's tasks, writing to the application log; the tasks keep their own logs.
   */
  public TaskContext(final ContextManager contextManager, final TaskLogger logger, final Credentials credentials) {
    // The TaskLogger argument only selects this constructor. The context's logger is always the
    // default application logger.
    this(contextManager, AppLogger.getDefault(), credentials);
  }

  public ContextManager getContextManager() {
    return contextManager;
  }

  public AppLogger getLogger() {
    return logger;
  }

  public Credentials getCredentials() {
    return credentials;
  }
}
