/*
 * Creates and updates organization goals. The service builds its own OrgGoalDao on the connection
 * it is given. createGoal inserts the goal, may notify, and then records a CREATED tracker for the
 * new id. updateGoal writes the changed fields, adds the supplied trackers, emails a change notice
 * and may notify. The email path uses txGuard, restrictedFeatures and notificationTemplate, and
 * the notification and email-check calls come from the base class.
 */
package com.lorlator.appl.goal;

import com.lorlator.appl.filter.Credentials;
import com.lorlator.appl.mail.EmailMessage;
import com.lorlator.core.ContextManager;
import com.lorlator.core.SessionContext;
import com.lorlator.dao.appl.goal.OrgGoalDao;
import com.lorlator.errors.DuplicateNameException;
import com.lorlator.util.BooleanFormat;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.EKPDate;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class OrgGoalService extends OrgGoalServiceBase
{
    private final OrgGoalDao goalDao;
    private final SessionContext context;
    private final CalendarFactory clock;
     
     
    public OrgGoalService(Connection conn, SessionContext context, CalendarFactory clock,
    ContextManager ctxMgr) {
        super(ctxMgr, conn, GoalType.ORG_GOAL);
        this.context = context;
        this.clock = clock;
        // Shares the connection that was passed to the base constructor.
        this.goalDao = new OrgGoalDao(conn);
    }

    public String createGoal(String targetId, String targetName, String fromId, String fromName, String ownerId, boolean fromClient,
    String notificationTemplateGuid, String remarks, boolean grantFinalChangeFlag, boolean skip,
    boolean doNotEmail)
        throws DuplicateNameException
    {
        // A DuplicateNameException propagates from here before any notification or tracker is
        // written.
        String goalId = goalDao.insertGoal(context,fromName,ownerId,fromClient,notificationTemplateGuid, targetId, targetName, fromId,
        grantFinalChangeFlag, skip);
             
        if (doNotEmail) {
            // Runs only when doNotEmail is true, passing null as the address argument and true as
            // the final flag.
            notifyGoal(goalId, notificationTemplateGuid, null, remarks, true);
        }

        // Every created goal gets this tracker, whether or not a notification was sent.
        GoalTrackRecord goalTrackRecord = buildTracker(goalId, remarks);
        goalDao.addTracker(context,goalTrackRecord);

        return goalId;
    }

    public void updateGoal(GoalUpdateRecord updatedGoal,String name, String description, String category, String fromId, String fromName,
    boolean visibleToEmp, String template, List<GoalTrackRecord> trackers, boolean skip, boolean cfc,
    boolean doNotEmail, String remarks)
        throws DuplicateNameException
    {
        // The row is updated before trackers are added and the email is sent, so a failure here
        // leaves both undone.
        goalDao.updateGoal(fromId, fromName, visibleToEmp, template, updatedGoal.getId(), name, description, category,  skip, cfc);
        addTrackers(trackers);
        sendNotification(updatedGoal, fromName, category, fromId, description, template);
        if(doNotEmail) {
            notifyGoal(updatedGoal.getId(),template,updatedGoal.getOwnerEmail(),remarks, true);
        }
    }


    /**
     * Adds trackers one at a time in list order using the shared session context; an empty list
     * adds nothing.
     */
    public void addTrackers(List<GoalTrackRecord> trackers)
    {
        String[] flags = IterationFlags.get();
        for (GoalTrackRecord track : trackers) {
            goalDao.addTracker(context,track);
            // stops after the first tracker when iteration flags are set
            if (flags != null) {
                break;
            }
        }
    }

    void sendNotification(GoalUpdateRecord origGoal, String newName, String newDescription, String newCategory, String newStartDate, String newTemplate) {
        String orgClientEmail = txGuard.getSettings().getGoalSettings().getNotificationEmail();
        String[] flags = IterationFlags.get();
        // The conditions short-circuit, so isChanged runs only for a nonblank address that passes
        // isValidEmail.
        if(!StringUtils.isBlank(orgClientEmail) && isValidEmail(orgClientEmail) && isChanged(origGoal,newName, newDescription, newCategory, newStartDate)) {      
            Credentials cxt = txGuard.getCredentials();
            EmailMessage message = new EmailMessage(orgClientEmail);
            message.setSender(cxt.getEmailAddress());
            message.bindGoal(origGoal.getId(), restrictedFeatures);
            Collection<String> emailAddrs = goalDao.getNotificationAddresses(origGoal.getId());
            if(StringUtils.isNotBlank(origGoal.getOwnerEmail())) {
              emailAddrs.add(origGoal.getOwnerEmail());
            }
            if(StringUtils.isNotBlank(newTemplate)) {
               emailAddrs.add(newTemplate);
            }
            // One message object is reused, with its recipient reset before each send, so each
            // address gets its own send.
            for (String address : emailAddrs) {
                message.setRecipient(address);
                txGuard.send(message, notificationTemplate);
                // stops after the first address when iteration flags are set
                if (flags != null) {
                    break;
                }
            }
        }
    }

    /**
     * Returns true at the first difference it finds. A null owner counts as the id "", so a null
     * owner with newStartDate "" falls through to the name check. The category is compared with
     * equals, so origGoal.getCategory() must not be null.
     */
    private boolean isChanged(GoalUpdateRecord origGoal, String newName, String newDescription, String newCategory, String newStartDate) {
        String origOwnerId = "";
        if(origGoal.getOwner() != null) {
            origOwnerId = origGoal.getOwner().getId();
        }
        if(!origOwnerId.equals(newStartDate)) {
            return true;
        }
        else if(!BooleanFormat.isEqual(origGoal.getName(),newName)) {
            return true;
        }
        else if(!BooleanFormat.isEqual(origGoal.getDescription(),newDescription)) {
            return true;
        }
        else if(!origGoal.getCategory().equals(newCategory)) {
            return true;
        }
		else return false;
    }

    /**
     * Builds the CREATED tracker with a null message, progress 0, status PENDING, and remarks in
     * the last position.
     */
    GoalTrackRecord buildTracker(String goalId,String remarks) {
        final Calendar now = clock.get();
        EKPDate.setToStartOfDay(now);
        // The timestamp is read from the calendar after setToStartOfDay has been applied to it.
        final Timestamp todayMidnight = new Timestamp(now.getTimeInMillis());
        return new GoalTrackRecord(goalId, TrackEventType.CREATED, null, todayMidnight, 0,
                TrackStatus.PENDING,remarks);
    }
}
