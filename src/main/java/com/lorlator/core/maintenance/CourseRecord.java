package com.lorlator.core.maintenance;

import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.catalog.Feature;

import java.sql.Timestamp;

/**
 * A user's record of a learning item: the item's code and catalog entry, the user's score against the item's
 * threshold, the status and when it expires.
 */
public class CourseRecord {

  public String code;
  public String userId;
  public String itemId;
  public String description;
  public int score;
  public Feature feature;
  public String status;
  public String catalogId;
  public Integer threshold;
  public Timestamp expiry;
  public CourseStatus courseStatus;

  public CourseRecord(final String code, final String userId, final String itemId, final String description,
      final int score, final Feature feature, final String status, final String catalogId, final Integer threshold,
      final Timestamp expiry, final CourseStatus courseStatus) {
    this.code = code;
    this.userId = userId;
    this.itemId = itemId;
    this.description = description;
    this.score = score;
    this.feature = feature;
    this.status = status;
    this.catalogId = catalogId;
    this.threshold = threshold;
    this.expiry = expiry;
    this.courseStatus = courseStatus;
  }
}
