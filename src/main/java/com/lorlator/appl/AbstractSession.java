package com.lorlator.appl;

import com.lorlator.appl.catalog.EnrollmentStatus;
import java.util.ArrayList;
import java.util.List;

public class AbstractSession {

  private String sessionCode;
  private Object revision;
  private List<Object> items = new ArrayList<>();
  private String arg0;
  private String arg1;
  private String arg2;
  private EnrollmentStatus arg3;

  public AbstractSession(String arg0, String arg1, String arg2, EnrollmentStatus arg3) {
    this.arg0 = arg0;
    this.arg1 = arg1;
    this.arg2 = arg2;
    this.arg3 = arg3;
  }

  public AbstractSession() {
  }

  public String getSessionCode() {
    return sessionCode;
  }

  public Object getRevision() {
    return revision;
  }

  public List<Object> getItems() {
    return items;
  }
}
