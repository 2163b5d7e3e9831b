package com.lorlator.custom.porsche.tx.manager.stage.request;

import com.lorlator.custom.porsche.tx.manager.stage.StageLevel;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A certification enrollment request: executing it records, for each user, the request to enroll
 * in the certification course at the stage (table porsche_certification_request), approved or
 * pending approval, with whether the user is to be notified.
 */
public class ServiceRequestBuilder {

  /** The outcome of a request. */
  public static final class Result {
    private final boolean success;
    private final String message;

    Result(boolean success, String message) {
      this.success = success;
      this.message = message;
    }

    public boolean isSuccess() {
      return success;
    }

    public String getMessage() {
      return message;
    }
  }

  private final ServiceBuilder parts;
  private final StageLevel level;

  ServiceRequestBuilder(ServiceBuilder parts, StageLevel level) {
    this.parts = parts;
    this.level = level;
  }

  public Result execute() {
    // One statement serves all users, and the rows are sent as a single batch.
    try (PreparedStatement ps = parts.connection.prepareStatement("INSERT INTO porsche_certification_request"
        + " (user_id, course_id, course_title, certification_type, stage, approved, source, notify, recursive)"
        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
      for (String userId : parts.userIds) {
        ps.setString(1, userId);
        ps.setString(2, parts.courseId);
        ps.setString(3, parts.courseTitle);
        // A missing type or source is stored as SQL NULL, and a missing level as stage 0.
        ps.setString(4, parts.type == null ? null : parts.type.name());
        ps.setInt(5, level == null ? 0 : level.getStage());
        ps.setBoolean(6, parts.approval);
        ps.setString(7, parts.source == null ? null : parts.source.name());
        ps.setBoolean(8, parts.notification);
        ps.setBoolean(9, parts.recursion);
        ps.addBatch();
      }
      ps.executeBatch();
      // Success is reported only after the whole batch has run.
      return new Result(true, null);
    } catch (SQLException e) {
      // Errors are returned, not thrown. Whether earlier rows of the batch stay depends on the
      // driver and the connection's commit mode.
      return new Result(false, e.getMessage());
    }
  }
}
