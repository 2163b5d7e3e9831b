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

  public TaskContext(final ContextManager contextManager, final AppLogger logger, final Credentials credentials) {
    this.contextManager = contextManager;
    this.logger = logger;
    this.credentials = credentials;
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
