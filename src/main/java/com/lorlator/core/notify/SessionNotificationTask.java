/*
 * Sends the notification emails for a new active session as a background task. Every constructor
 * funnels into a JSON config holding the course code, send mode and module items, and the final
 * constructor reads them back. execute first resolves the items into notifications through
 * selectNotifications. Under SEND_PER_MODULE it keeps one notification per module email. It then
 * loads the users matching those emails in one lookup and sends one queued email per notification,
 * using the matching user's credentials.
 */
package com.lorlator.core.notify;

import com.google.common.collect.Lists;
import com.google.gson.JsonObject;
import com.lorlator.appl.filter.Credentials;
import com.lorlator.appl.mail.EmailMessage;
import com.lorlator.appl.mail.EmailSender;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.core.task.mailing.CourseNotification;
import com.lorlator.core.task.mailing.NotificationRecord;
import com.lorlator.core.task.mailing.NotificationResolver;
import com.lorlator.core.json.model.Settings;
import com.lorlator.util.background.task.BackgroundTask;

import java.sql.Connection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

/**
 *
 * Task that sends the notification emails for a new active session.
 *
 */
public class SessionNotificationTask extends BackgroundTask {

    private final ContextManager context;

    private final String courseCode;

    private final Settings sendMode;

    private final List<key> items;

    public SessionNotificationTask(ContextManager context, String description, String courseCode,
              Settings sendMode, key item) {

        // A single item is wrapped in a one-element list, and the requestor is the resolved system
        // user.
        this(context, resolveRequestorUserId(context.getSystemUser()), description, courseCode, sendMode, Lists.newArrayList(item));
    }

    public SessionNotificationTask(ContextManager context, String requestorUserId, String description, String courseCode,
           Settings sendMode, List<key> moduleList) {
        this(context, requestorUserId, description,
                ConfigFlags.toConfig(courseCode, sendMode, moduleList));
    }

    public SessionNotificationTask(ContextManager context, String requestorUserId, String description, JsonObject configFlags) {

        super(requestorUserId, com.lorlator.schedule.TaskType.NEW_ACTIVE_SESSION_NOTIFICATION, description, configFlags, true);
        this.context = context;
        this.courseCode = ConfigFlags.COURSE_CODE.read(configFlags);
        this.sendMode = ConfigFlags.SEND_MODE.read(configFlags);
        this.items = ConfigFlags.MODULES.read(configFlags);
    }

    public String getCourseCode() {
        return courseCode;
    }

    public Settings getSendMode() {
        return sendMode;
    }

    public List<key> getItems() {
        return items;
    }

    @Override
    protected void execute(Connection con) throws Exception {

        List<CourseNotification> notifications = loadNotifications(con);

        // moduleKeyOf returns the module email, so repeated emails collapse into one key before
        // the single user lookup.
        Set<String> moduleKeys = notifications.stream().map(SessionNotificationTask::moduleKeyOf)
                .collect(Collectors.toSet()); //unique keys for the user lookup

        // The map is keyed by email and looked up for each notification below.
        Map<String, User2> moduleOwners = context.getUserManager().loadUsers(con, moduleKeys);

        for(CourseNotification notification : notifications) {
            String email = notification.getModule().getEmail();
            EmailMessage emailMsg = new EmailMessage(notification.getTemplate());
            emailMsg.setEmail(email);
            emailMsg.setCourseCode(courseCode);
            emailMsg.setRecipients(notification.getRecipients());
            emailMsg.setRequestorUserId(getRequestorUserId());

            // The owner is found by the module email; an email with no loaded user passes null
            // here.
            Credentials cred = Credentials.forUser(this.context, con, moduleOwners.get(email));

            // Each email is queued rather than sent directly, with no attachments and a null final
            // argument.
            new EmailSender(emailMsg).setQueued(true).send(con, context, Collections.emptyList(), context.getMailConfig(),
                    context.getMailTemplates(), cred, null);
        }
    }

    private List<CourseNotification> loadNotifications(Connection con) {

        NotificationResolver siteSetting = new NotificationResolver(context, con);

        return selectNotifications(con, siteSetting);
    }

    List<CourseNotification> selectNotifications(Connection con, NotificationResolver siteSetting) {

        // NOT_SEND returns before the resolver is asked, so execute sends nothing and looks up
        // users for an empty key set.
        if(Settings.NOT_SEND == sendMode)
            return Collections.emptyList();

        // Each item becomes a NotificationRecord, and the list is resolved against this task's
        // course code.
        List<CourseNotification> notifications = siteSetting.resolve(
                items.stream().map(SessionNotificationTask::toRecord).collect(Collectors.toList()), courseCode);

        // The TreeSet treats notifications with equal emails as duplicates and keeps the first.
        // For example, emails a, b, a give two notifications, ordered by email instead of resolver
        // order.
        if(Settings.SEND_PER_MODULE == sendMode)  //keep one notification per module key
            return Lists.newArrayList(
                    notifications.stream().collect(Collectors.toCollection(SessionNotificationTask::newTreeSetByName))
            );

        return notifications;
    }

    private static TreeSet<CourseNotification> newTreeSetByName() {
        // The comparator uses only the module email, so any other differences between
        // notifications do not keep a second one.
        return new TreeSet<>(Comparator.comparing(SessionNotificationTask::keyOf));
    }

    private static String keyOf(CourseNotification notification) {
        return notification.getModule().getEmail();
    }

    private static NotificationRecord toRecord(key item) {

        // The constructor takes included first and the module id fifth, unlike the field order of
        // the item.
        return new NotificationRecord(key.included(item), key.sessionId(item), key.userId(item),
                key.status(item), key.moduleId(item), key.updatedDate(item));
    }

    private static String moduleKeyOf(CourseNotification notification) {
        return notification.getModule().getEmail();
    }
}
