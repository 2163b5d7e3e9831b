package com.lorlator.appl.mail;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A mail to send: the template (or subject) it is built from, sender, recipients, body and the
 * values the template fills in (course, reference, goal ...).
 */
public class EmailMessage {
    /**
     * Kept as made. setTemplate only sets an override, which getTemplate prefers.
     */
    private final String template;
    private String templateOverride;
    private String from;
    private String sender;
    private final List<String> recipients = new ArrayList<>();
    private String recipientName;
    private String body;
    private String attachmentName;
    /**
     * Insertion order is kept, and the queue encoding follows it. Setting a key again replaces its
     * value but keeps its place.
     */
    private final Map<String, String> values = new LinkedHashMap<>();

    public EmailMessage(String template) {
        this.template = template;
    }

    /** The template the mail is built from: the one set for sending, else the one it was made with. */
    public String getTemplate() {
        return templateOverride != null ? templateOverride : template;
    }

    public void setTemplate(String template) {
        this.templateOverride = template;
    }

    /**
     * An explicit from wins over the sender. Null when neither is set.
     */
    public String getFrom() {
        return from != null ? from : sender;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    /** Makes the address the only recipient. */
    public void setRecipient(String address) {
        // Clears first, so earlier recipients, added or set, are dropped.
        recipients.clear();
        recipients.add(address);
    }

    public void addRecipient(String address) {
        // Duplicates are not filtered; each copy is queued or addressed again.
        recipients.add(address);
    }

    public void setRecipients(Collection<String> addresses) {
        recipients.clear();
        recipients.addAll(addresses);
    }

    /**
     * The live list, not a copy. Changes made through it change whom the mail goes to.
     */
    public List<String> getRecipients() {
        return recipients;
    }

    public void setRecipientName(String name) {
        this.recipientName = name;
    }

    public void setEmail(String address) {
        values.put("email", address);
    }

    public void setCourseCode(String code) {
        values.put("courseCode", code);
    }

    public void setReference(String reference) {
        values.put("reference", reference);
    }

    public void setReportName(String name) {
        values.put("reportName", name);
    }

    public void setRequestorUserId(String userId) {
        values.put("requestorUserId", userId);
    }

    /** Fills in the goal the mail is about; with restricted features no link to the goal is made. */
    public void bindGoal(String goalId, boolean restrictedFeatures) {
        values.put("goalId", goalId);
        // The key is always set; restricted features leave it empty. Goal "42" gives "goal?id=42".
        values.put("goalLink", restrictedFeatures ? "" : "goal?id=" + goalId);
    }

    public Map<String, String> getValues() {
        return values;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public void setAttachmentName(String name) {
        this.attachmentName = name;
    }
}
