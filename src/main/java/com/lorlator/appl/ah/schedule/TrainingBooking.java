package com.lorlator.appl.ah.schedule;

import java.util.ArrayList;
import java.util.List;

public class TrainingBooking {

  public static final Object BOOKING_ORDER = null; // FIXME
  private boolean accessible = false;
  private boolean editable = false;
  private int capacity = 0;
  private String learnerId;
  private String status;
  private Object end;
  private Object start;
  private List<Object> resources = new ArrayList<>();
  private List<Object> instructorNames = new ArrayList<>();
  private String learnerName;
  private String sessionId;
  private String title;
  private String sessionCode;
  private String code;
  private String type;

  public boolean isAccessible() {
    return accessible;
  }

  public void setAccessible(boolean accessible) {
    this.accessible = accessible;
  }

  public boolean isEditable() {
    return editable;
  }

  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  public int getCapacity() {
    return capacity;
  }

  public void setCapacity(int capacity) {
    this.capacity = capacity;
  }

  public String getLearnerId() {
    return learnerId;
  }

  public String getStatus() {
    return status;
  }

  public Object getEnd() {
    return end;
  }

  public Object getStart() {
    return start;
  }

  public List<Object> getResources() {
    return resources;
  }

  public List<Object> getInstructorNames() {
    return instructorNames;
  }

  public String getLearnerName() {
    return learnerName;
  }

  public String getSessionId() {
    return sessionId;
  }

  public String getTitle() {
    return title;
  }

  public String getSessionCode() {
    return sessionCode;
  }

  public String getCode() {
    return code;
  }

  public String getType() {
    return type;
  }
}
