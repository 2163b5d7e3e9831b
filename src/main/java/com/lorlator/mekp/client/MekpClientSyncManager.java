package com.lorlator.mekp.client;

import com.lorlator.appl.course.CourseRegistry;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.mekp.common.messages.MekpResponseCode;
import com.lorlator.model.ObjectType;

import java.sql.Timestamp;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Synchronizes the data of a user of an offline client with the host, and records when that last happened. */
public class MekpClientSyncManager {
  /** How far the outbox message ids of a client jump at its first synchronization. */
  public static final int MESSAGE_ID_BUFFER = 1000;

  /**
   * Static, so it is shared by every instance and context manager for the life of the JVM and lost
   * on restart. Concurrent, because several sessions can synchronize at once.
   */
  private static final Map<String, Timestamp> LAST_SYNC = new ConcurrentHashMap<>();

  /** The result of synchronizing one record. */
  public static class MekpRecordSyncResult {
    private final String id;
    private final ObjectType type;
    private final MekpResponseCode code;

    public MekpRecordSyncResult(String id, ObjectType type, MekpResponseCode code) {
      this.id = id;
      this.type = type;
      this.code = code;
    }

    public String getId() {
      return id;
    }

    public ObjectType getType() {
      return type;
    }

    public MekpResponseCode getCode() {
      return code;
    }
  }

  private final ContextManager contextManager;
  private final UserSession userSession;
  private final Locale locale;
  private final CourseRegistry registry;

  public MekpClientSyncManager(ContextManager contextManager, UserSession userSession, Locale locale,
      CourseRegistry registry) {
    this.contextManager = contextManager;
    this.userSession = userSession;
    this.locale = locale;
    this.registry = registry;
  }

  /** When the session last synchronized; the start of time when it never did. */
  public static Timestamp getLastSyncTime(ContextManager contextManager, String sessionId) {
    // Zero time means never synchronized, which callers detect with getTime() == 0. A null id
    // gives zero instead of reaching the map, which rejects null keys.
    return sessionId == null ? new Timestamp(0) : LAST_SYNC.getOrDefault(sessionId, new Timestamp(0));
  }

  /** Records that the session synchronized now. */
  public static void recordSync(String sessionId) {
    // A null id throws, because ConcurrentHashMap rejects null keys.
    LAST_SYNC.put(sessionId, new Timestamp(System.currentTimeMillis()));
  }
}
