/*
 * Applies the goal rules to personal goals. It builds on GoalServiceBase with the type
 * PERSONAL_GOAL and adds a record DAO and a lookup. Its check of a goal tests only the length
 * limit.
 */
package com.lorlator.appl.goal;

import com.lorlator.appl.AppException;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.goal.GoalDao;
import com.lorlator.dao.record.GoalRecordDao;
import com.lorlator.util.CalendarFactory;

import java.sql.Connection;
import java.util.List;

/** The service of the personal goals of users. */
public class GoalService extends GoalServiceBase<GoalRecord, GoalDao> {
    private final GoalRecordDao recordDao;
    private final GoalLookup lookup;

    public GoalService(GoalDao dao, ContextManager contextManager, Connection connection, GoalRecordDao recordDao,
            GoalLookup lookup, boolean canBypassProtection) {
        super(dao, contextManager, connection, GoalType.PERSONAL_GOAL, canBypassProtection);
        this.recordDao = recordDao;
        this.lookup = lookup;
    }

    /** A personal goal may not run longer than allowed. */
    @Override
    protected void checkGoal(GoalRecord goal, List<String> errors, String exceptionId, CalendarFactory calendarFactory)
            throws AppException {
        // checkForLongGoal appends to the shared list and returns that same list, so goalErrors is
        // errors itself. As a result, checkForLongGoals stops at the first goal that runs too long
        // and throws with that goal's error.
        List<String> goalErrors = checkForLongGoal(goal, errors, calendarFactory);
        if (!goalErrors.isEmpty()) {
            throw new AppException(goalErrors);
        }
    }
}
