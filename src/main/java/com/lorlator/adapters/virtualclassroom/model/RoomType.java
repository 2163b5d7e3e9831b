package com.lorlator.adapters.virtualclassroom.model;

/** The kind of room a virtual classroom session is held in: a meeting room or a seminar room. */
public enum RoomType {
  /**
   * Only these two kinds exist. name() and valueOf use these names.
   */
  MEETING,
  SEMINAR
}
