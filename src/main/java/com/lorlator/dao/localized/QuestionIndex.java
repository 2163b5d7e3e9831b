/*
 * Reads and writes rows of the question_index table through one JDBC connection kept for the
 * object's life. add inserts a record stamped with the current clock time in indexed_on, update
 * sets indexed_on back to NULL to mark the row for reindexing, and delete removes the row.
 * findByKeys looks up many keys at once and returns the records by key.
 */
package com.lorlator.dao.localized;

import com.google.common.collect.Lists;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.TimestampParam;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.dao.DaoUtil;
import com.lorlator.hierarchy.Clock;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The index of questions: their records by question key. */
class QuestionIndex {
  private final Connection connection;

  QuestionIndex(Connection connection) {
    this.connection = connection;
  }

  /** Adds the record of a question. */
  void add(QuestionRecord record) {
    // The record's id field goes into question_key; its text, hint and max length are not written
    // here.
    QueryRunner.update("QuestionIndex.add", connection,
        "INSERT INTO question_index (question_key, question_id, name, content, language, indexed_on)"
            + " VALUES (?, ?, ?, ?, ?, ?)",
        new StringParam(record.id), new StringParam(record.getQuestionId()), new StringParam(record.name),
        new StringParam(record.getContent()), new StringParam(record.getLanguage()), new TimestampParam(Clock.now()));
  }

  /** The records of the questions with the keys, by key; keys without a record are left out. */
  Map<String, QuestionRecord> findByKeys(List<String> keys) {
    Map<String, QuestionRecord> records = new HashMap<>();
    // Queries 1000 keys at a time, so 2500 keys take three queries of 1000, 1000 and 500; an empty
    // list runs no query and returns an empty map.
    for (List<String> batch : Lists.partition(keys, 1000)) {
      QueryRunner.query("QuestionIndex.findByKeys", connection,
          "SELECT question_key, question_id, name, content, language, text, hint, max_length FROM question_index WHERE "
              + DaoUtil.inClause("question_key", batch.size()),
          rs -> {
            // Read by position, so the argument order must match the SELECT list.
            QuestionRecord record = new QuestionRecord(rs.getString(1), rs.getString(2), rs.getString(3),
                rs.getString(4), rs.getString(5));
            record.setText(rs.getString(6));
            record.setHint(rs.getString(7));
            // A NULL max_length reads as 0.
            record.setMaxLength(rs.getInt(8));
            // Should two rows share a key, the later one replaces the earlier.
            records.put(record.id, record);
          },
          ValueList.ofStrings(batch));
    }
    return records;
  }

  /** Marks the record of the question for reindexing. */
  void update(String key) {
    QueryRunner.update("QuestionIndex.update", connection,
        "UPDATE question_index SET indexed_on = NULL WHERE question_key = ?", new StringParam(key));
  }

  /** Removes the record of the question. */
  void delete(String key) {
    QueryRunner.update("QuestionIndex.delete", connection, "DELETE FROM question_index WHERE question_key = ?",
        new StringParam(key));
  }
}
