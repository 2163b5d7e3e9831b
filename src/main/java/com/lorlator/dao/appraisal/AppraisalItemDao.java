/*
 * Saves appraisal items one by one through QueryRunner on a single Connection, as a delete and
 * re-insert rather than an update. An item with an id has its stored row removed and inserted
 * again under the same id. An item without one gets a fresh id from the IDManager. An empty list
 * writes nothing.
 */
package com.lorlator.dao.appraisal;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.appraisal.AppraisalItem;
import com.lorlator.core.IDManager;

import java.sql.Connection;
import java.util.List;

/** Writes the rated competency items of appraisals. */
public class AppraisalItemDao {
  private final Connection connection;
  private final IDManager idManager;

  public AppraisalItemDao(Connection connection, IDManager idManager) {
    this.connection = connection;
    this.idManager = idManager;
  }

  /** Stores the items, each replacing its stored row; items without id are stored under a new one. */
  public void saveAll(List<AppraisalItem> items) {
    for (AppraisalItem item : items) {
      Object id = item.id;
      if (id == null) {
        // The fresh id lives only in the local variable, so item.id stays null after the save.
        id = Integer.toString(idManager.nextId());
      } else {
        // Deleting first lets the insert reuse the same id without leaving a second row for it.
        QueryRunner.executeUpdate("AppraisalItemDao.delete", connection,
            "DELETE FROM appraisal_item WHERE item_id = ?", new Object[] {item.id});
      }
      QueryRunner.executeUpdate("AppraisalItemDao.insert", connection,
          "INSERT INTO appraisal_item (item_id, template_id, competency_id, appraisee_rating, appraiser_rating,"
              + " agreed_rating, appraisee_comments, appraiser_comments, rating_na, allow_copy)"
              + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
          new Object[] {id, item.getTemplateId(), item.competencyId, item.getAppraiseeRating(),
              item.getAppraiserRating(), item.getAgreedRating(), item.getAppraiseeComments(),
              item.getAppraiserComments(), item.ratingNa, item.allowCopy});
    }
  }
}
