package com.lorlator.picker;

/**
 * The picker of catalog items (messages, knowledge items) of a form: the fields of {@link Guard}, with the
 * dialog title, whether the picked items may be edited, whether it only offers the items the user may
 * see, and its mode (standard or knowledge center).
 */
public class Message extends Guard {

  private String title;
  private boolean restricted;
  private boolean editable;
  private boolean knowledgeMode;

  public Message(int pickerId) {
    super(pickerId);
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * Like editable, false until set.
   */
  public boolean isRestricted() {
    return restricted;
  }

  public void setRestricted(boolean restricted) {
    this.restricted = restricted;
  }

  public boolean isEditable() {
    return editable;
  }

  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  /** Offers the items of the knowledge center. */
  public void useKnowledgeMode() {
    // A new picker starts in standard mode, since the flag begins false; these methods only switch
    // it.
    knowledgeMode = true;
  }

  /** Offers the items of the catalog. */
  public void useStandardMode() {
    knowledgeMode = false;
  }
}
