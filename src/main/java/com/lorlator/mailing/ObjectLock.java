package com.lorlator.mailing;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** A mail about a news article being written by a user, kept in the session while the user edits it. */
@Getter
@Setter
public class ObjectLock {
  /**
   * Fixed at construction; Lombok generates no setter for a final field.
   */
  private final int fromUserId;
  private String mode;
  private String nameLine;
  private String mailFrom;
  private int articleId;
  private boolean readOnly;
  /**
   * Starts as an empty list, so it is not null unless the setter replaces it.
   */
  private List<String> attachmentPaths = new ArrayList<>();

  public ObjectLock(int fromUserId) {
    this.fromUserId = fromUserId;
  }
}
