package com.lorlator.messaging;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A message between the servers of the application: its kind, the server that sent it and its values.
 */
public class Message implements Serializable {

  /**
   * A fixed serialVersionUID keeps serialized messages readable while the class stays compatible.
   */
  private static final long serialVersionUID = 1L;

  private final MessageKind kind;
  private String sender;
  /** The users a notification goes to. */
  private final List<String> recipients = new ArrayList<>();
  private final Map<String, String> values = new HashMap<>();

  public Message(final MessageKind kind, final String sender) {
    this.kind = kind;
    this.sender = sender;
  }

  /** A notification to users, made from the catalog item of the id. */
  public Message(final String id) {
    // Kind and sender stay null. The id is stored under "id", and a null id stores nothing.
    this(null, null);
    put("id", id);
  }

  public MessageKind getKind() {
    return kind;
  }

  /** The name of the server that sent the message. */
  public String getSender() {
    return sender;
  }

  public String get(final String name) {
    return values.get(name);
  }

  /** Sets a value; a null value removes it. */
  public Message put(final String name, final String value) {
    // Null removes the name, so get returns null both for names never set and for names cleared.
    if (value == null) {
      values.remove(name);
    } else {
      values.put(name, value);
    }
    return this;
  }

  public void setSender(final String sender) {
    this.sender = sender;
  }

  public void setSubject(final String subject) {
    put("subject", subject);
  }

  public void setCategory(final String category) {
    put("category", category);
  }

  public void setText(final String text) {
    put("text", text);
  }

  public void setActive(final boolean active) {
    // Booleans are stored as the text "true" or "false".
    put("active", String.valueOf(active));
  }

  public void setSendEmail(final boolean sendEmail) {
    put("sendEmail", String.valueOf(sendEmail));
  }

  public void setAutomatic(final boolean automatic) {
    put("automatic", String.valueOf(automatic));
  }

  public void setPersistent(final boolean persistent) {
    put("persistent", String.valueOf(persistent));
  }

  /** The kinds of learning the notification is about, by name. */
  public void setFeatures(final Collection<?> features) {
    final List<String> names = new ArrayList<>();
    for (final Object feature : features) {
      names.add(String.valueOf(feature));
    }
    // Stored comma-joined: features A and B become "A,B". A null element becomes "null", and a
    // null collection throws.
    put("features", String.join(",", names));
  }

  public void clearRecipients() {
    recipients.clear();
  }

  public void addRecipients(final Collection<String> userIds) {
    recipients.addAll(userIds);
  }

  public List<String> getRecipients() {
    // The live list is returned, so changes made by the caller change the message.
    return recipients;
  }
}
