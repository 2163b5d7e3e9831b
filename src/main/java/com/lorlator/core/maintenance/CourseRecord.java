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
  /** The key the record is grouped under: the code of its item. */
  public String key;
  /** The score the user reached, null when none. */
  public Double grade;
  /** The weight of the record within its program. */
  public double weight = 1.0d;

  /**
   * Fields default: grade stays null and weight stays 1.0.
   */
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
	this.key = code;
  }

  /**
   * A user's record of an enrolment: ranked by its rank, shown at its display rank, with the score
   * and weight of the enrolment.
   */
  public CourseRecord(final String userId, final String title, final String code, final String version,
	  final int rank, final Feature feature, final Double grade, final double weight, final int displayRank,
	  final Timestamp expiry, final CourseStatus courseStatus) {
	// Maps the arguments as follows: version goes to itemId, title to description, rank to score
	// and displayRank to threshold. Status and catalogId are left null.
	this(code, userId, version, title, rank, feature, null, null, displayRank, expiry, courseStatus);
	this.grade = grade;
	this.weight = weight;
  }
}
