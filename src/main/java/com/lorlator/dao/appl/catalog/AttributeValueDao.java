package com.lorlator.dao.appl.catalog;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.TimestampParam;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.appl.catalog.AttributeValue;
import com.lorlator.appl.esignature.ESignature;
import com.lorlator.hierarchy.Clock;

import java.sql.Connection;
import java.util.LinkedHashMap;
import java.util.Map;

/** Data access for the attribute values entered for enrollment records and sessions. */
public class AttributeValueDao {
  private final Connection connection;

  public AttributeValueDao(Connection connection) {
    this.connection = connection;
  }

  /** The stored values of the object, by attribute key; with a secondary key, those of that part only. */
  public Map<String, String> loadAttributeValues(String objectId, String secondaryId) {
    // Insertion order keeps the attribute_key order of the query.
    Map<String, String> values = new LinkedHashMap<>();
    // An empty secondary id counts as none, so every value of the record is read, whatever its
    // session.
    boolean bySecondary = secondaryId != null && !secondaryId.isEmpty();
    QueryRunner.query("AttributeValueDao.loadAttributeValues", connection,
        "SELECT attribute_key, attribute_value FROM attribute_value WHERE record_id = ?"
            + (bySecondary ? " AND session_id = ?" : "") + " ORDER BY attribute_key",
        rs -> {
          // A key read more than once, e.g. from several sessions when not filtered, keeps the
          // value of the last row read.
          values.put(rs.getString(1), rs.getString(2));
        },
        bySecondary ? new StringParam[] { new StringParam(objectId), new StringParam(secondaryId) }
            : new StringParam[] { new StringParam(objectId) });
    return values;
  }

  /** Stores the value for the record, entered by the user, at the position (-1 for none). */
  public int insert(String userId, AttributeValue value, String recordId, int sequence, ESignature signature) {
    // The signature is not stored. A sequence of -1 is stored as given, and entered_on is taken
    // from Clock.
    return QueryRunner.update("AttributeValueDao.insert", connection,
        "INSERT INTO attribute_value (record_id, owner_id, course_id, session_id, attribute_key, attribute_value,"
            + " formatted_value, sequence, entered_by, entered_on) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
        new StringParam(recordId), new StringParam(value.getOwnerId()), new StringParam(value.getCourseId()),
        new StringParam(value.getSessionId()), new StringParam(value.getKey()), new StringParam(value.getValue()),
        new StringParam(value.getFormattedValue()), ValueList.ofInt(sequence), new StringParam(userId),
        new TimestampParam(Clock.now()));
  }
}
