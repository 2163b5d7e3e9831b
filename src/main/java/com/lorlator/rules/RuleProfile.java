package com.lorlator.rules;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;

import java.sql.Connection;
import java.util.LinkedHashSet;
import java.util.Set;

/** The rule targets of a person: the keys each kind of rule of the person points at. */
public class RuleProfile {
  private final Connection connection;
  private final String userId;

  public RuleProfile(Connection connection, String userId) {
    this.connection = connection;
    this.userId = userId;
  }

  /** The keys the person's rules of the target kind point at. */
  public Set<String> getValues(RuleTarget target) {
    // A LinkedHashSet keeps the row order of the query and drops duplicate keys.
    Set<String> values = new LinkedHashSet<>();
    QueryRunner.query("RuleProfile.getValues", connection,
        "SELECT r.target_key FROM person_rule r WHERE r.user_id = ? AND r.target = ?",
        rs -> {
          values.add(rs.getString(1));
        }, new StringParam(userId), new StringParam(target.name()));
    return values;
  }
}
