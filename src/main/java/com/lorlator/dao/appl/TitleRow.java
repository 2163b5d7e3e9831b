package com.lorlator.dao.appl;

/** A stored title line of a learning object: its id and text. */
public class TitleRow {
  /**
   * Both fields are final and set only by the constructor. id is the title_id that TitleDao.delete
   * matches.
   */
  private final String id;
  private final String text;

  public TitleRow(String id, String text) {
    this.id = id;
    this.text = text;
  }

  public String getId() {
    return id;
  }

  public String getText() {
    return text;
  }
}
