package com.lorlator.core.task.mailing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A mail about a new active session of a module: the module, the mail template and the recipients' addresses. */
public class CourseNotification {

    /** The module a notification is about, with the address of its owner. */
    public static final class Module {
        private final String id;
        /**
         * The owner's address, or the site's sender address when the owner has none.
         */
        private final String email;

        public Module(String id, String email) {
            this.id = id;
            this.email = email;
        }

        public String getId() {
            return id;
        }

        public String getEmail() {
            return email;
        }
    }

    private final Module module;
    private final String template;
    private final List<String> recipients;

    public CourseNotification(Module module, String template, Collection<String> recipients) {
        this.module = module;
        this.template = template;
        // The recipients are copied, so later changes to the passed collection don't show here; a
        // null collection throws NullPointerException.
        this.recipients = new ArrayList<>(recipients);
    }

    public Module getModule() {
        return module;
    }

    public String getTemplate() {
        return template;
    }

    public List<String> getRecipients() {
        // This is the list held by the notification, not a copy.
        return recipients;
    }
}
