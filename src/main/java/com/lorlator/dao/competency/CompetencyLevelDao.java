/*
 * Loads the competency levels of many templates at once and groups them by template id.
 */
package com.lorlator.dao.competency;

import com.google.common.collect.Lists;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.dao.DaoUtil;
import com.lorlator.skill.model.CompetencyItem;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Data access for the levels (items) of competency templates. */
public class CompetencyLevelDao {
  private final Connection connection;

  public CompetencyLevelDao(Connection connection) {
    this.connection = connection;
  }

  /** The levels of each template, by template id, in their order. */
  public Map<String, List<CompetencyItem>> findByTemplates(String[] templateIds) {
    Map<String, List<CompetencyItem>> levels = new HashMap<>();
    // Ids go in batches of 1000, one IN query each, and every batch fills the same map.
    for (List<String> batch : Lists.partition(Lists.newArrayList(templateIds), 1000)) {
      QueryRunner.query("CompetencyLevelDao.findByTemplates", connection,
          "SELECT template_id, item_id, title, score FROM competency_level WHERE "
              + DaoUtil.inClause("template_id", batch.size()) + " ORDER BY template_id, sequence",
          rs -> {
            // ORDER BY sequence keeps each template's list in level order. A template with no rows
            // gets no key at all.
            levels.computeIfAbsent(rs.getString(1), k -> new ArrayList<>())
                .add(new CompetencyItem(rs.getString(2), rs.getString(3), rs.getInt(4)));
          },
          ValueList.ofStrings(batch));
    }
    // An empty id array runs no query and returns an empty map.
    return levels;
  }
}
