package com.lorlator.messaging;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A message between the servers of the application: its kind, the server that sent it and its values.
 */
public class Message implements Serializable {

  private static final long serialVersionUID = 1L;

  private final MessageKind kind;
  private final String sender;
  private final Map<String, String> values = new HashMap<>();

  public Message(final MessageKind kind, final String sender) {
    this.kind = kind;
    this.sender = sender;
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
    if (value == null) {
      values.remove(name);
    } else {
      values.put(name, value);
    }
    return this;
  }
}
