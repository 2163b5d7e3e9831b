package com.lorlator.tx.instructor;

import com.lorlator.appl.catalog.Capacity;
import com.lorlator.appl.columns.ReviewColumn;
import com.lorlator.appl.columns.TeachColumn;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;

import lombok.Data;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The options of the teaching report: its columns, the filters of the sessions and the review data
 * loaded for them.
 */
@Data
public class TeachReportOptions {

  private ContextManager contextManager;

  private User2 user;

  /**
   * The lists start empty, not null, so entries can be added without a check.
   */
  private List<TeachColumn> teachColumns = new ArrayList<>();

  private List<ReviewColumn> reviewColumns = new ArrayList<>();

  private String instructorType;

  private String scope;

  private String keyword;

  private List<String> courseTypes = new ArrayList<>();

  private Date startDate;

  private Date endDate;

  private List<String> instructors = new ArrayList<>();

  private List<String> locations = new ArrayList<>();

  private List<String> deliveryTypes = new ArrayList<>();

  private List<String> catalogs = new ArrayList<>();

  private List<String> organizations = new ArrayList<>();

  /** Enrollment status the sessions must have; negative for any. */
  private int enrollmentStatusCode = -1;

  private String externalId;

  private String reviewFilter;

  /** Review status of each session, by session id. */
  private Map<String, String> reviewStatuses;

  /**
   * Ratings by course and session, as TeachReview.loadRatings returns them; unrated sessions are
   * absent.
   */
  private Map<CourseKey, Capacity> ratings;
}
