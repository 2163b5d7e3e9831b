package com.lorlator.dao.enroll;

/** A row of an enrollment roster: its id and the key of the user it belongs to. */
public class RosterRecord {
  private final String id;
  /**
   * nameFormatter matches roster records to its user by this key.
   */
  private final String userKey;

  public RosterRecord(String id, String userKey) {
    this.id = id;
    this.userKey = userKey;
  }

  public String getId() {
    return id;
  }

  public String getUserKey() {
    return userKey;
  }
}
