package com.lorlator.dao.appl.question.detail;

import com.lorlator.appl.esignature.ESignature;
import com.lorlator.appl.questionpool.LookupValue;

import java.sql.Connection;
import java.util.List;

/** The stored details of a matching question: its texts and its pairs of left and right items. */
public class MatchingDao extends QuestionDetail {
  /** The number of pairs a matching question has. */
  public static final int PAIR_COUNT = 10;

  /**
   * There are always PAIR_COUNT slots on each side. An unset slot is null.
   */
  private final String[] leftItems = new String[PAIR_COUNT];
  private final String[] rightItems = new String[PAIR_COUNT];

  /** The stored detail of the question. */
  public static MatchingDao load(Connection connection, String questionId) {
    MatchingDao dao = read(connection, new MatchingDao(), questionId);
    List<LookupValue> values = dao.getLookupValues();
    // Only the first PAIR_COUNT stored values fill the left items. The right items were already
    // filled by read, through rightItems().
    for (int i = 0; i < values.size() && i < PAIR_COUNT; i++) {
      dao.leftItems[i] = values.get(i).getText();
    }
    return dao;
  }

  public static void insert(Connection connection, MatchingDao detail, String questionId, ESignature signature) {
    // The left items are copied into the lookup values first, because only those values are stored
    // as the left side.
    create(connection, null, detail.syncLeft(), questionId, signature);
  }

  public static void update(Connection connection, MatchingDao detail, String questionId, ESignature signature) {
    save(connection, null, detail.syncLeft(), questionId, signature);
  }

  /** The left items; set them in place. */
  public String[] getLeftItems() {
    return leftItems;
  }

  /** The right items; set them in place. */
  public String[] getRightItems() {
    return rightItems;
  }

  /**
   * This returns the live array, so read fills it in place and writes store all PAIR_COUNT
   * entries, nulls included.
   */
  @Override
  protected String[] rightItems() {
    return rightItems;
  }

  @Override
  protected String type() {
    return "MATCHING";
  }

  /** The left items become the stored item values. */
  private MatchingDao syncLeft() {
    // Clearing drops the ids and codes of the stored values. Each left item, null included,
    // becomes a value of text alone, so there are always PAIR_COUNT values.
    List<LookupValue> values = getLookupValues();
    values.clear();
    for (String item : leftItems) {
      values.add(new LookupValue(item));
    }
    return this;
  }
}
