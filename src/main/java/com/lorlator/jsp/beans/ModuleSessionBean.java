package com.lorlator.jsp.beans;

import lombok.Data;

/**
 * A session of a module of a course, as shown in the course description.
 */
@Data
public class ModuleSessionBean {
  private String moduleTitle;
  private String moduleId;
  private String moduleSessionId;
  private String learningType;
  /**
   * Dates, periods and seat counts are held as text, so they cannot be compared or computed with.
   */
  private String sessionDateTime;
  private String geographicRegion;
  private String instructor;
  private String venue;
  private String enrollmentPeriod;
  private String remainingSeats;
  private String sessionStatus;
}
