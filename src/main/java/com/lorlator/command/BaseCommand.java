package com.lorlator.command;

import com.lorlator.appl.AccessDeniedException;

import java.util.ServiceLoader;

/**
 * Base class of the commands; finds the handlers a command delegates to.
 */
public abstract class BaseCommand implements Command {

  /**
   * Returns the registered implementation of the handler type, or throws AccessDeniedException when
   * none is available for the context.
   */
  protected <T> T lookup(TaskContext2 context, Class<T> type) {
    // ServiceLoader scans again on each call; the first implementation found is returned.
    for (T handler : ServiceLoader.load(type)) {
      return handler;
    }
    // When no implementation is registered, the result is AccessDeniedException, never null.
    throw new AccessDeniedException();
  }
}
