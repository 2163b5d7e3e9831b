/*
 * Callback that takes a task context and can refuse it by throwing either of the two declared
 * checked exceptions, for denied access or invalid input.
 */
package com.lorlator.querycmd;

import com.lorlator.appl.AccessDeniedException;
import com.lorlator.command.TaskContext2;
import com.lorlator.command.ValidationException;

/**
 * Handles the query of a QueryCommand.
 */
public interface QueryHandler {

    void handle(TaskContext2 context) throws AccessDeniedException, ValidationException;
}
