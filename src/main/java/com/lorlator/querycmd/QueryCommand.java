/*
 * Runs a query by looking up a QueryHandler from the task context and handing it the context. The
 * command is always enabled, reports priority 0, and rethrows access denials in a reduced form.
 */
package com.lorlator.querycmd;

import com.lorlator.appl.AccessDeniedException;
import com.lorlator.command.BaseCommand;
import com.lorlator.command.Command;
import com.lorlator.command.TaskContext2;
import com.lorlator.command.ValidationException;

public class QueryCommand extends BaseCommand implements Command {

    @Override
    public String getName() {
        return commandName;
    }

    @Override
    public void execute(final TaskContext2 context) throws AccessDeniedException,
            ValidationException {
        try {
            // Only AccessDeniedException is caught, so any other exception from the lookup or the
            // handler propagates as thrown.
            final QueryHandler masssupp = lookup(context,
                    QueryHandler.class);
            masssupp.handle(context);
        }
        // Suppress exception stack trace
        catch (AccessDeniedException ex) {
            // Only the message is copied into the new exception, and the caught one is not passed
            // on as its cause.
            throw new AccessDeniedException(ex.getMessage());
        }
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    private static final String commandName = "".intern();
}
