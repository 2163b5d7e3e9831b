package com.lorlator.mekp.common.messages;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorlator.util.logging.AppLogger;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

/**
 * A message between the offline client and the host. Messages travel as JSON; the features the
 * client offers travel with each request.
 */
@Getter
@Setter
public abstract class BaseMessage {
  /**
   * One Gson instance serves every message and response. Gson instances may be shared between
   * threads.
   */
  static final Gson GSON = new GsonBuilder().create();

  /** What the client asks for; its meaning depends on the message. */
  private boolean requestFlag;
  /** The session of the user on the client. */
  private String sessionId;
  private Set<String> availableFeatures = new HashSet<>();

  /** The message as it travels. */
  public String toJson() {
    return GSON.toJson(this);
  }

  /** Logs the message. */
  public void trace() {
    AppLogger.getLogger().info(getClass().getSimpleName() + " " + toJson());
  }

  /** The message of the body, with the features the receiver offers when it names none. */
  static <T extends BaseMessage> T parse(String body, Class<T> type, Set<String> availableFeatures) {
    T message = GSON.fromJson(body, type);
    // A body with no features, or an empty set of them, takes the receiver's features instead. It
    // gets an empty set when those are null too.
    if (message.getAvailableFeatures() == null || message.getAvailableFeatures().isEmpty()) {
      message.setAvailableFeatures(availableFeatures == null ? Collections.emptySet() : availableFeatures);
    }
    return message;
  }
}
