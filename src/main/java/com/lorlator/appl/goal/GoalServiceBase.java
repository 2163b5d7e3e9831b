package com.lorlator.appl.goal;

import com.lorlator.appl.AppException;
import com.lorlator.core.ContextManager;
import com.lorlator.util.CalendarFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Common work of the goal services: checks of goals before they are saved, and assigning goals
 * to users.
 *
 * @param <T> the goal record
 * @param <U> the DAO the goals are stored with
 */
public abstract class GoalServiceBase<T extends GoalRecord, U> {
    /** A goal may run for at most this many years. */
    private static final int MAX_GOAL_YEARS = 1;
    private static final String LONG_GOAL_ERROR = "goal.error.tooLong";
    private static final String ASSIGNMENT_TABLE = "goal_assignment";

    protected final U dao;
    protected final ContextManager contextManager;
    protected final Connection connection;
    protected final GoalType goalType;
    protected final boolean canBypassProtection;

    protected GoalServiceBase(U dao, ContextManager contextManager, Connection connection, GoalType goalType,
            boolean canBypassProtection) {
        this.dao = dao;
        this.contextManager = contextManager;
        this.connection = connection;
        this.goalType = goalType;
        this.canBypassProtection = canBypassProtection;
    }

    /** Checks a goal; adds the message keys of what is wrong, or throws. */
    protected abstract void checkGoal(T goal, List<String> errors, String exceptionId, CalendarFactory calendarFactory)
            throws AppException;

    /** Adds an error to the list when the goal runs longer than allowed; returns the list. */
    protected List<String> checkForLongGoal(T goal, List<String> errors, CalendarFactory calendarFactory) {
        if (goal.getDueDate() != null) {
            // Without a start date the limit counts from the calendar the factory gives.
            Calendar limit = calendarFactory.get();
            if (goal.getStartDate() != null) {
                limit.setTime(goal.getStartDate());
            }
            // A goal starting on the 10th of May may be due up to the 10th of May a year later;
            // the same day passes, a day more is too long.
            limit.add(Calendar.YEAR, MAX_GOAL_YEARS);
            // With canBypassProtection no goal is ever too long.
            if (goal.getDueDate().after(limit.getTime()) && !canBypassProtection) {
                errors.add(LONG_GOAL_ERROR);
            }
        }
        return errors;
    }

    /** Checks all goals; fails with the errors found. */
    protected void checkForLongGoals(List<T> goals, CalendarFactory calendarFactory, String exceptionId) throws AppException {
        List<String> errors = new ArrayList<>();
        for (T goal : goals) {
            checkGoal(goal, errors, exceptionId, calendarFactory);
        }
        // All goals are checked before failing, unless checkGoal throws first.
        if (!errors.isEmpty()) {
            throw new AppException(errors);
        }
    }

    /** Assigns the goals to the user, recording who assigned them. */
    public void assign(List<String> goalIds, String userId, String assignedBy) {
        // The table name is a constant; all values go through parameters.
        String sql = "INSERT INTO " + ASSIGNMENT_TABLE + " (goal_id, user_id, assigned_by, goal_type) VALUES (?, ?, ?, ?)";
        // One batch for all ids, sent once; an empty list sends an empty batch.
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            for (String goalId : goalIds) {
                ps.setString(1, goalId);
                ps.setString(2, userId);
                ps.setString(3, assignedBy);
                // The type is stored by enum name, as "PERSONAL_GOAL".
                ps.setString(4, goalType.name());
                ps.addBatch();
            }
            ps.executeBatch();
        } catch (SQLException e) {
            // SQL failures surface unchecked, with the SQLException as the cause.
            throw new IllegalStateException(e);
        }
    }
}
