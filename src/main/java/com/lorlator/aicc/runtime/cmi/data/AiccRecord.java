/*
 * Holds the launch data of one AICC assignable unit and stores a course's full set of them. save
 * replaces the course's rows in aicc_unit: it deletes every row of the course, then inserts one
 * row per map entry in a single batch. Each row is stamped with the signature's last updater.
 */
package com.lorlator.aicc.runtime.cmi.data;

import com.lorlator.appl.esignature.ESignature;
import com.lorlator.core.SessionContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;

/** The launch data of an AICC assignable unit: its file, command line, mastery score and web launch parameters. */
public class AiccRecord {
  private final String fileName;
  private final String commandLine;
  private final String masteryScore;
  private final String webLaunch;

  public AiccRecord(String fileName, String commandLine, String masteryScore, String webLaunch) {
    this.fileName = fileName;
    this.commandLine = commandLine;
    this.masteryScore = masteryScore;
    this.webLaunch = webLaunch;
  }

  public String getFileName() {
    return fileName;
  }

  public String getCommandLine() {
    return commandLine;
  }

  public String getMasteryScore() {
    return masteryScore;
  }

  public String getWebLaunch() {
    return webLaunch;
  }

  /** Stores the records of a course's units (by unit id) in place of those stored before. */
  public static void save(Connection connection, SessionContext context, String courseId,
      Map<String, AiccRecord> records, ESignature signature) {
    // Both statements are prepared up front and closed together. They run on the caller's
    // connection, whose transaction settings decide when the delete and the inserts are committed.
    try (PreparedStatement delete = connection.prepareStatement("DELETE FROM aicc_unit WHERE course_id = ?");
        PreparedStatement insert = connection.prepareStatement("INSERT INTO aicc_unit (course_id, unit_id, file_name,"
            + " command_line, mastery_score, web_launch, updated_by) VALUES (?, ?, ?, ?, ?, ?, ?)")) {
      delete.setString(1, courseId);
      delete.executeUpdate();
      // An empty map leaves the course with no rows at all.
      for (Map.Entry<String, AiccRecord> entry : records.entrySet()) {
        AiccRecord record = entry.getValue();
        insert.setString(1, courseId);
        insert.setString(2, entry.getKey());
        insert.setString(3, record.fileName);
        insert.setString(4, record.commandLine);
        insert.setString(5, record.masteryScore);
        insert.setString(6, record.webLaunch);
        // Without a signature, updated_by is stored as NULL.
        insert.setString(7, signature == null ? null : signature.getLastUpdatedByUid());
        insert.addBatch();
      }
      insert.executeBatch();
    } catch (SQLException e) {
      // SQL failures reach callers unchecked, wrapped in IllegalStateException.
      throw new IllegalStateException(e);
    }
  }
}
