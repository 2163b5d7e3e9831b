/*
 * Reads and writes rows of the aicc_session table, one per session key, and maps each row to a
 * state holding its owner, item, enrollment, lesson status and last access. The static load reads
 * one row. The instance load and populate walk a multimap of course keys: load copies stored
 * status onto transcript items, and populate inserts a row for each key that has none. Writes go
 * through a batched insert or through update, which binds its parameters in order, and every
 * SQLException surfaces as an IllegalStateException. record moves a not-attempted session to
 * incomplete while stamping its last access.
 */
package com.lorlator.aicc.runtime.data.session;

import com.google.common.collect.Multimap;
import com.lorlator.aicc.runtime.status.AiccStatus;
import com.lorlator.appl.catalog.Enrollment;
import com.lorlator.appl.transcript.TranscriptItem;
import com.lorlator.core.ContextManager;
import com.lorlator.db.AttemptContext;
import com.lorlator.security.SecurityContext;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** The runtime state of one AICC session: the learner's lesson status in one content item. */
public class AiccSessionState {

  /**
   * The column order fixes the positions read uses (1 to 6) and the six placeholders of the
   * insert, so a reordering must change both.
   */
  private static final String COLUMNS = "session_key, owner_id, item_id, enrollment_id, lesson_status, last_accessed";

  /** The lesson status as read from the session. */
  public static final class LessonStatus {
    private final AiccStatus value;

    LessonStatus(AiccStatus value) {
      this.value = value;
    }

    public AiccStatus getValue() {
      return value;
    }
  }

  private String sessionKey;
  private String ownerId;
  private String itemId;
  private String enrollmentId;
  /**
   * New states start as not attempted, and read falls back to it when the stored status is null.
   */
  private AiccStatus status = AiccStatus.NOT_ATTEMPTED;
  private Timestamp lastAccessed;

  public AiccSessionState() {
  }

  /** A new, not yet attempted session of an owner (learner or course) in an item for an enrollment. */
  public static AiccSessionState create(String ownerId, String itemId, String enrollmentId, AttemptContext attemptContext) {
    AiccSessionState state = new AiccSessionState();
    // A random UUID keeps each created key distinct; populate overwrites it with the course key.
    state.sessionKey = UUID.randomUUID().toString();
    state.ownerId = ownerId;
    state.itemId = itemId;
    state.enrollmentId = enrollmentId;
    return state;
  }

  public String getSessionKey() {
    return sessionKey;
  }

  public AiccStatus getStatus() {
    return status;
  }

  public LessonStatus getLessonStatus() {
    // A new wrapper is made on each call around the current status.
    return new LessonStatus(status);
  }

  /** The session of the given key, or null when there is none. */
  public static AiccSessionState load(Connection connection, String sessionKey) {
    // A null key returns null without touching the connection.
    if (sessionKey == null) {
      return null;
    }
    try (PreparedStatement ps = connection.prepareStatement(
        "SELECT " + COLUMNS + " FROM aicc_session WHERE session_key = ?")) {
      ps.setString(1, sessionKey);
      try (ResultSet rs = ps.executeQuery()) {
        // Only the first matching row is read; an empty result gives null.
        return rs.next() ? read(rs) : null;
      }
    } catch (SQLException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Gives each transcript item, keyed by its AICC course id, the lesson status and last access of its session. */
  public void load(Multimap<String, TranscriptItem> itemsByCourse, Connection connection) {
    try (PreparedStatement ps = connection.prepareStatement(
        "SELECT " + COLUMNS + " FROM aicc_session WHERE session_key = ?")) {
      // One prepared statement is reused for every course key, rebinding its single parameter each
      // time; the course id is matched against session_key.
      for (String courseId : itemsByCourse.keySet()) {
        ps.setString(1, courseId);
        try (ResultSet rs = ps.executeQuery()) {
          // A course key with no stored row leaves its items untouched.
          if (rs.next()) {
            AiccSessionState state = read(rs);
            // Every transcript item under the same key gets the same status and last access; for
            // example, two items under key K both take K's stored status.
            for (TranscriptItem item : itemsByCourse.get(courseId)) {
              item.setCompletionState(state.status);
              item.setLastAccessed(state.lastAccessed);
            }
          }
        }
      }
    } catch (SQLException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Links each module, keyed by its AICC course key, to that course's session. */
  public void populate(Multimap<String, ?> modulesByCourse, Connection connection) {
    List<AiccSessionState> created = new ArrayList<>();
    Set<String> queued = new HashSet<>();
    for (Map.Entry<String, ?> entry : modulesByCourse.entries()) {
      // Only entries whose value is an Enrollment count, and the load check skips keys already
      // stored. queued.add is evaluated last, so a key with several enrollments is queued once,
      // for the first enrollment seen.
      if (entry.getValue() instanceof Enrollment && load(connection, entry.getKey()) == null
          && queued.add(entry.getKey())) {
        // The course key becomes the owner and the enrollment key becomes the item; no enrollment
        // id or access time is set.
        AiccSessionState state = create(entry.getKey(), ((Enrollment) entry.getValue()).key, null, null);
        // Replacing the random key makes the row findable by the course key, which is how both
        // load methods look it up.
        state.sessionKey = entry.getKey();
        created.add(state);
      }
    }
    // All new rows go in one batch after the loop, so rows queued here are not seen by the load
    // checks above.
    insertAll(connection, created);
  }

  public static void insertAll(Connection connection, Collection<AiccSessionState> states) {
    // An empty collection returns before any statement is prepared.
    if (states.isEmpty()) {
      return;
    }
    try (PreparedStatement ps = connection.prepareStatement(
        "INSERT INTO aicc_session (" + COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?)")) {
      for (AiccSessionState state : states) {
        ps.setString(1, state.sessionKey);
        ps.setString(2, state.ownerId);
        ps.setString(3, state.itemId);
        ps.setString(4, state.enrollmentId);
        // The enum name, such as NOT_ATTEMPTED, is stored, which is the form read parses back with
        // valueOf.
        ps.setString(5, state.status.name());
        ps.setTimestamp(6, state.lastAccessed);
        ps.addBatch();
      }
      ps.executeBatch();
    } catch (SQLException e) {
      throw new IllegalStateException(e);
    }
  }

  public static void updateItemId(Connection connection, String sessionKey, String itemId) {
    update(connection, "UPDATE aicc_session SET item_id = ? WHERE session_key = ?", itemId, sessionKey);
  }

  /** Removes the sessions of a module. */
  public static void clear(Connection connection, String moduleId, SecurityContext securityContext) {
    // Rows are matched by item rather than by session key, so every session on the module goes at
    // once.
    update(connection, "DELETE FROM aicc_session WHERE item_id = ?", moduleId);
  }

  /** Records an access to the session of an attempt, which counts it as attempted. */
  public static void record(ContextManager context, Connection connection, String sessionKey, Timestamp accessed) {
    // The CASE changes only a NOT_ATTEMPTED status, to INCOMPLETE, and keeps any other status,
    // while last_accessed is overwritten on every matched row. A key with no row updates nothing
    // and raises nothing.
    update(connection, "UPDATE aicc_session SET last_accessed = ?, lesson_status = CASE WHEN lesson_status = ? THEN ? "
        + "ELSE lesson_status END WHERE session_key = ?", accessed, AiccStatus.NOT_ATTEMPTED.name(),
        AiccStatus.INCOMPLETE.name(), sessionKey);
  }

  private static void update(Connection connection, String sql, Object... params) {
    try (PreparedStatement ps = connection.prepareStatement(sql)) {
      for (int i = 0; i < params.length; i++) {
        // JDBC parameters are 1-based, so params[0] binds the first placeholder; the varargs order
        // must match the placeholders in the SQL.
        ps.setObject(i + 1, params[i]);
      }
      ps.executeUpdate();
    } catch (SQLException e) {
      throw new IllegalStateException(e);
    }
  }

  private static AiccSessionState read(ResultSet rs) throws SQLException {
    AiccSessionState state = new AiccSessionState();
    state.sessionKey = rs.getString(1);
    state.ownerId = rs.getString(2);
    state.itemId = rs.getString(3);
    state.enrollmentId = rs.getString(4);
    String status = rs.getString(5);
    // A status string that names no enum constant makes valueOf throw IllegalArgumentException.
    state.status = status == null ? AiccStatus.NOT_ATTEMPTED : AiccStatus.valueOf(status);
    state.lastAccessed = rs.getTimestamp(6);
    return state;
  }
}
