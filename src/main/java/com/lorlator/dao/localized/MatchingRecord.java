package com.lorlator.dao.localized;

/**
 * The two sides of a matching question: the items on the left and those they match on the right;
 * its texts are written into the descriptor.
 */
public class MatchingRecord extends QuestionPart {
  /**
   * Both sides start empty so the getters never return null.
   */
  private String[] leftItems = new String[0];
  private String[] rightItems = new String[0];

  public MatchingRecord(QuestionDescriptor question) {
    super(question);
  }

  public void setLeftItems(String[] leftItems) {
    // Arrays are copied in and out, so callers never share them. A null argument throws.
    this.leftItems = leftItems.clone();
  }

  public void setRightItems(String[] rightItems) {
    this.rightItems = rightItems.clone();
  }

  public String[] getLeftItems() {
    return leftItems.clone();
  }

  public String[] getRightItems() {
    return rightItems.clone();
  }
}
