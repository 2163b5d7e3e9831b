package com.lorlator.appl.transcript;

import com.lorlator.appl.course.CourseStatus;

import java.util.Date;

/**
 * A user's training history for one language bundle of a learning module.
 */
public class HistoryDescriptor {

  public Integer id;
  public String transcriptId;
  public String language;
  public CourseStatus status;
  public Date finishDate;
  public Date dueDate;
}
