/*
 * Handles development goals through the shared goal base class and a development-goal DAO.
 * Validation runs through checkGoal and through saveGoal, which checks a single record before it
 * writes anything. sendDueNotifications loads the due goals for one user and course. For each
 * overdue goal that has not already been auto-tracked, it adds a completed auto-track record whose
 * text is localized for that user. removeGoal and saveGoal pass straight through to the DAO.
 */
package com.lorlator.appl.goal;

import com.google.common.collect.Lists;
import com.lorlator.appl.AppException;
import com.lorlator.appl.Course;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.goal.DevelopmentGoalDao;
import com.lorlator.format.NameFormatter;
import com.lorlator.hierarchy.Clock;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.ContactInfo;
import com.lorlator.util.Messages;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.List;
import java.util.Locale;

public class DevelopmentGoalService extends GoalServiceBase<GoalRecord, DevelopmentGoalDao>
{
    /**
     * Computed once when the class loads and used as the message key in sendDueNotifications.
     */
    private static final String AUTO_TRACK_MESSAGE_KEY = decode("");

    // XOR-decodes a packed string with a rotating seven-value key
    private static String decode(String packed) {
        char[] chars = packed.toCharArray();
        int index = 0;
        do {
            int key;
            // The key is chosen by index modulo 7, so the cycle repeats every seven characters;
            // index 8 gives 8 % 7 = 1 and uses key 81.
            switch (index % 7) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 201;
                    break;
                case 4:
                    key = 137;
                    break;
                case 5:
                    key = 184;
                    break;
                default:
                    key = 19;
                    break;
            }
            // Each character is XORed with 5 ^ key; because XOR undoes itself, applying the same
            // step to the output restores the input.
            chars[index] = (char) (chars[index] ^ (5 ^ key));
            index++;
        } while (index < chars.length);
        // Interning makes every caller share one String instance for the result.
        return new String(chars).intern();
    }

    public DevelopmentGoalService(DevelopmentGoalDao dbAccessor, ContextManager contextMgr, Connection connection, boolean canBypassProtection) {
        // Fixes the goal type to DEVELOPMENT_GOAL for every instance.
        super(dbAccessor, contextMgr, connection, GoalType.DEVELOPMENT_GOAL, canBypassProtection);
    }

    @Override
    protected void checkGoal(GoalRecord goalRecord, List<String> errors, String noClusivePermExceptionId, CalendarFactory calendarFactory)
        throws AppException
    {
        // Any messages returned become one AppException, so an empty list is the only way a goal
        // passes.
        List<String> goalErrors = checkForLongGoal(goalRecord, errors, calendarFactory);
        if(!goalErrors.isEmpty()) {
            throw new AppException(goalErrors);
        }  
    }

    public void sendDueNotifications(String id, String courseId, String fromId, String fromName) {
        String[] flags = IterationFlags.get();

        List<GoalRecord> dueGoals = ((DevelopmentGoalDao) dao).findDueGoals(id, courseId);

        // Built once before the loop and reused to find the user's organization node, which
        // supplies the name formatter.
        DescendantTraversal traversal = new DescendantTraversal(contextManager, connection);

        for (GoalRecord goal : dueGoals) {
            // Read once per goal so the overdue test and the new record's timestamp use the same
            // instant.
            final Timestamp nowMillis = Clock.now();
           
            // Goals already auto-tracked are skipped, and Timestamp.after is strict, so a goal due
            // exactly now does not qualify.
            if(goal.getTrackType() != TrackEventType.AUTO_TRACK && nowMillis.after(goal.getDueDate())) {                
                User2 person = User2.load(contextManager, connection, id);
                Locale locale = person.getLocale();
                NameFormatter ownerFormat = (traversal.findNode(person.getOrgId()).getNameFormatter());
                Course course = contextManager.getCourseManager().findCourse(connection, courseId);
                // Uses the display name of the course participant named by fromName.
                ContactInfo contactInfo = new ContactInfo(course.getParticipant(fromName).getDisplayName(),courseId);
                String message = Messages.formatMessage(AUTO_TRACK_MESSAGE_KEY, locale,ownerFormat.format(contactInfo));
                // Stamps progress at 100 and status COMPLETED, with fromId in the last argument.
                GoalTrackRecord autoRecord = new GoalTrackRecord( goal.getId(),
                    TrackEventType.AUTO_TRACK, message, nowMillis, 100, TrackStatus.COMPLETED, fromId);

                dao.addTracker(contextManager.getSessionContext(), autoRecord);

            }
            // stops after the first goal when iteration flags are set
            if (flags != null) {
                break;
            }
        }
    }

    public void removeGoal(String goalId)
    {
        dao.deleteGoal(goalId);
    }

    public void saveGoal(GoalRecord goalRec, CalendarFactory calendarFactory) throws AppException
    {
        checkForLongGoals(Lists.newArrayList(goalRec), calendarFactory, null);
        // Validation comes first, so if it throws, neither DAO write runs.
        dao.saveGoal(goalRec);

        // A second write stores the detail fields, keyed by the id read from the record after
        // saveGoal.
        dao.updateGoalDetails(
        goalRec.getOwnerId(),
        goalRec.getName(),
        goalRec.getDescription(),
        goalRec.getCategory(),
        goalRec.getId(),
        goalRec.getVisibility());


    }
}
