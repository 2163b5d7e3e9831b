package com.lorlator.skill.model;

/**
 * An item of a competency: a rating level of a template (id, title and score) or a competency item
 * in one revision. Its id is also its code and its key.
 */
public class CompetencyItem {
  private final String id;
  private final String name;
  private final Integer score;
  private final String revision;

  /**
   * A template rating level has a score and a null revision.
   */
  public CompetencyItem(String id, String name, int score) {
    this.id = id;
    this.name = name;
    this.score = score;
    this.revision = null;
  }

  /**
   * An item in a revision has a revision and a null score, so getLevel gives 0.
   */
  public CompetencyItem(String id, String name, String revision) {
    this.id = id;
    this.name = name;
    this.score = null;
    this.revision = revision;
  }

  public String getId() {
    return id;
  }

  /**
   * Code and key are the id itself; there are no separate fields for them.
   */
  public String getCode() {
    return id;
  }

  public String getKey() {
    return id;
  }

  public String getName() {
    return name;
  }

  public Integer getScore() {
    return score;
  }

  /** The level of the item: its score, 0 when it has none. */
  public int getLevel() {
    return score == null ? 0 : score;
  }

  public String getRevision() {
    return revision;
  }
}
