package com.lorlator.tx.calendar;

import com.lorlator.appl.catalog.Feature;

import java.sql.Timestamp;

/**
 * A session of a course in the calendar, as one catalog lists it.
 */
public class CourseEventRecord {

  public String courseEventId;

  public String learningId;

  public String catalogId;

  public String title;

  public Feature learningType;

  public String location;

  public Timestamp startDate;

  public Timestamp endDate;

  public Timestamp enrollStartDate;

  public Timestamp enrollEndDate;

  /**
   * Plain ints, so a record never filled in reads 0 seats and 0 registered users, not unknown.
   */
  public int seatsLimit;

  public int registeredUsers;
}
