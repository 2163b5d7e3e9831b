/*
 * Stores the answers of one appraisal section as saved_response rows, one per question, through
 * QueryRunner on a single Connection. update replaces the section's rows wholesale.
 */
package com.lorlator.dao.appraisal;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.appraisal.SavedResponse;
import com.lorlator.core.IDManager;

import java.sql.Connection;
import java.util.Map;

/** Writes the answers given to the questions of an appraisal section, one row per question. */
public class SavedResponseDao {
  private final Connection connection;
  private final IDManager idManager;

  public SavedResponseDao(Connection connection, IDManager idManager) {
    this.connection = connection;
    this.idManager = idManager;
  }

  public void insert(SavedResponse response) {
    String appraisalId = SavedResponse.getAppraisalId(response);
    String section = SavedResponse.getSectionName(response);
    // Each map entry is a question name and its answer. An empty map writes no rows, and each row
    // takes its own IDManager id.
    for (Map.Entry<String, String> e : response.getResponses().entrySet()) {
      QueryRunner.executeUpdate("SavedResponseDao.insert", connection,
          "INSERT INTO saved_response (response_id, appraisal_id, section_name, question_name, response)"
              + " VALUES (?, ?, ?, ?, ?)",
          new Object[] {idManager.nextId(), appraisalId, section, e.getKey(), e.getValue()});
    }
  }

  /** Replaces the stored answers of the section. */
  public void update(SavedResponse response) {
    // The delete must run before the insert, because the reverse order would remove the new rows.
    // Questions absent from the new map are dropped.
    QueryRunner.executeUpdate("SavedResponseDao.delete", connection,
        "DELETE FROM saved_response WHERE appraisal_id = ? AND section_name = ?",
        new Object[] {SavedResponse.getAppraisalId(response), SavedResponse.getSectionName(response)});
    insert(response);
  }
}
