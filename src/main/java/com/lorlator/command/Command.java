package com.lorlator.command;

import com.lorlator.appl.AccessDeniedException;

/**
 * A named unit of work run against a task context.
 */
public interface Command {

  String getName();

  /**
   * ValidationException is unchecked; it is listed so that callers see it.
   */
  void execute(TaskContext2 context) throws AccessDeniedException, ValidationException;

  int getPriority();

  boolean isEnabled();
}
