package com.lorlator.jsp.beans;

import java.util.List;

import lombok.Data;

/**
 * The description of a course with the sessions of its modules.
 */
@Data
public class CourseDescriptionBean {
  private String learningId;
  private String title;
  private String learningType;
  private String subject;
  private String language;
  private String description;
  private List<String> objectives;
  private String additionalInfo;
  private List<ModuleSessionBean> moduleSessions;
}
