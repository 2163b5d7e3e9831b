package com.lorlator.core.task.mailing;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Works out the notifications of new active sessions: one per included record, to the user of the record,
 * about the record's module (its owner's address from table course_module, else the site's sender address),
 * with the site's template.
 */
public class NotificationResolver {

    /** The mail template of a new active session. */
    static final String TEMPLATE = "NEW_ACTIVE_SESSION";

    private final ContextManager context;
    private final Connection connection;

    public NotificationResolver(ContextManager context, Connection connection) {
        this.context = context;
        this.connection = connection;
    }

    /** The notifications of the included records of the course. */
    public List<CourseNotification> resolve(List<NotificationRecord> records, String courseCode) {
        List<CourseNotification> notifications = new ArrayList<>();
        for (NotificationRecord record : records) {
            if (!record.isIncluded()) {
                continue;
            }
            User2 user = User2.find(context, connection, record.getUserId());
            // A user who can't be found or has no address is skipped, so the result can be shorter
            // than the included records.
            if (user == null || user.getEmail() == null || user.getEmail().isEmpty()) {
                continue;
            }
            notifications.add(new CourseNotification(
                    new CourseNotification.Module(record.getModuleId(), ownerEmail(courseCode, record.getModuleId())),
                    TEMPLATE, Collections.singletonList(user.getEmail())));
        }
        return notifications;
    }

    private String ownerEmail(String courseCode, String moduleId) {
        String ownerId = QueryRunner.queryForObject("NotificationResolver.owner", connection,
                "SELECT owner_id FROM course_module WHERE course_code = ? AND module_id = ?", rs -> rs.getString(1),
                new StringParam(courseCode), new StringParam(moduleId));
        // An owner id that is null or finds no user falls back to the site's sender address, as
        // does an owner without an address.
        User2 owner = ownerId == null ? null : User2.find(context, connection, ownerId);
        return owner == null || owner.getEmail() == null || owner.getEmail().isEmpty() ? context.getMailFrom()
                : owner.getEmail();
    }
}
