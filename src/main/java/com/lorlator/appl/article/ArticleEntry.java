package com.lorlator.appl.article;

import java.util.Date;

public class ArticleEntry {

  private ObjectKind kind;
  private String targetId;
  private Date startTime;
  private Date endTime;

  public ObjectKind getKind() {
    return kind;
  }

  public String getTargetId() {
    return targetId;
  }

  public Date getStartTime() {
    return startTime;
  }

  public Date getEndTime() {
    return endTime;
  }
}
