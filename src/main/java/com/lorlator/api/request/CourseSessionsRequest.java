package com.lorlator.api.request;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * Request of the course sessions that run in a range of months, optionally only those of some
 * catalogs or learning objects.
 */
@Data
public class CourseSessionsRequest {

  private int startYear;

  /** Month of the start, as {@link java.util.Calendar#MONTH} counts it. */
  private int startMonth;

  private int endYear;

  private int endMonth;

  /**
   * Both filter lists start empty rather than null; the generated setters can still set null.
   */
  private List<String> catalogIds = new ArrayList<>();

  private List<String> learningIds = new ArrayList<>();
}
