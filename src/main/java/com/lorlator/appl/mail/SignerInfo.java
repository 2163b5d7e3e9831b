package com.lorlator.appl.mail;

import com.lorlator.appl.user.name.UserName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An e-mail notification with its templates: who sends it in which domain, to whom it goes (the cc users,
 * specific users and external addresses, each with its mode), its templates by locale id and the styles
 * they may use. System notifications can't be renamed or deleted.
 */
public class SignerInfo {
    private final String id;
    private final String name;
    private final String domainId;
    private final boolean system;
    /**
     * Boxed but starts as FALSE, and the setter autoboxes, so it never becomes null here.
     */
    private Boolean locked = Boolean.FALSE;
    private boolean userDateShown;
    private boolean systemDateShown;
    private String ccUserIds;
    private String ccUserLabels;
    private UserName ccUserNames;
    private String specificUserMode;
    private String specificUserIds;
    private String specificUserLabels;
    private UserName specificUserNames;
    private String externalEmailsMode;
    private String externalEmails;
    /**
     * SPECIFIC_USER and EXTERNAL_EMAILS are read from their own fields, so entries for them in
     * this map are ignored.
     */
    private final Map<RecipientRole, String> recipientModes = new java.util.EnumMap<>(RecipientRole.class);
    /**
     * Keyed by locale id, in insertion order. getTemplates returns a live view of the values.
     */
    private final Map<Integer, MailTemplate> templates = new LinkedHashMap<>();
    private final Map<String, String> styles = new LinkedHashMap<>();
    private final List<MailingEntry> mailingEntries = new ArrayList<>();

    /**
     * Id, name, domain and system flag are fixed once constructed.
     */
    public SignerInfo(String id, String name, String domainId, boolean system) {
        this.id = id;
        this.name = name;
        this.domainId = domainId;
        this.system = system;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDomainId() {
        return domainId;
    }

    public boolean isSystem() {
        return system;
    }

    /** Whether the recipients can't be changed. */
    public Boolean getLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** Whether the mail shows dates in the time zone of the recipient. */
    public boolean isUserDateShown() {
        return userDateShown;
    }

    /** Whether the mail shows dates in the time zone of the system. */
    public boolean isSystemDateShown() {
        return systemDateShown;
    }

    public String getCcUserIds() {
        return ccUserIds;
    }

    public String getCcUserLabels() {
        return ccUserLabels;
    }

    public UserName getCcUserNames() {
        return ccUserNames;
    }

    /** How the notification is sent to the role. */
    public String getRecipientMode(RecipientRole role) {
        // Two roles keep their mode in separate fields; every other role looks it up in the map.
        switch (role) {
            case SPECIFIC_USER:
                return specificUserMode;
            case EXTERNAL_EMAILS:
                return externalEmailsMode;
            default:
                return recipientModes.get(role);
        }
    }

    public String getSpecificUserMode() {
        return specificUserMode;
    }

    public String getSpecificUserIds() {
        return specificUserIds;
    }

    public String getSpecificUserLabels() {
        return specificUserLabels;
    }

    public UserName getSpecificUserNames() {
        return specificUserNames;
    }

    public String getExternalEmailsMode() {
        return externalEmailsMode;
    }

    public String getExternalEmails() {
        return externalEmails;
    }

    /** The styles the templates may use, by id. */
    public Map<String, String> getStyles() {
        // The live map; changes through it change this notification.
        return styles;
    }

    public List<MailingEntry> getMailingEntries() {
        return mailingEntries;
    }

    public Collection<MailTemplate> getTemplates() {
        return templates.values();
    }

    /** The template of the locale, null without one. */
    public MailTemplate getTemplate(int localeId) {
        // The int is boxed to look up the Integer key.
        return templates.get(localeId);
    }

    /** A new, empty template of this notification. */
    public MailTemplate createTemplate() {
        // The new template is not added to this notification, so getTemplate won't return it.
        return new MailTemplate();
    }
}
