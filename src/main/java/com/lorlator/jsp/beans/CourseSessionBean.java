package com.lorlator.jsp.beans;

import java.sql.Timestamp;

import lombok.Data;

/**
 * A session of a course in the list of sessions; catalogId lists the catalogs it is in.
 */
@Data
public class CourseSessionBean {
  private String learningId;
  private String title;
  private Timestamp startDate;
  private Timestamp endDate;
  private int seatsLimit;
  private int numberOfRegisteredUsers;
  private String courseEventId;
  private String learningType;
  private String learningTypeCode;
  private String location;
  private Timestamp enrollStartDate;
  private Timestamp enrollEndDate;
  private String catalogId;
}
