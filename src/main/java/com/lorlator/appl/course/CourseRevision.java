package com.lorlator.appl.course;

import com.lorlator.appl.course.criteria.EntryCriteria;

import java.sql.Timestamp;

import lombok.Getter;
import lombok.Setter;

/**
 * A revision of a course's content: its number and version, the launcher and organization of its
 * content, and which enrolments move to it.
 */
@Getter
@Setter
public class CourseRevision {
  private String id;
  private String revisionId;
  private String courseId;
  private String itemId;
  private String organizationId;
  private String launcherType;
  private int revisionNumber;
  private int version;
  private String status;
  private CourseSettings settings;
  private EntryCriteria criteria;
  private Timestamp createdDate;
  private Timestamp modifiedDate;
}
