package com.lorlator.recent;

import java.sql.Timestamp;

/** A recently changed learning item: its label, the link to it and when it changed. */
public class RecentItem {
  public final String label;
  public final String url;
  public final Timestamp timestamp;

  /**
   * The fields are public and final. Values are kept as given, with no null check.
   */
  public RecentItem(String label, String url, Timestamp timestamp) {
    this.label = label;
    this.url = url;
    this.timestamp = timestamp;
  }
}
