// Stand-in for the XMLBeans type ScheduleType of the WebEx session service XML schema (the schedule of a session).
package com.webex.schemas.x2002.x06.service.session;

public class ScheduleType {
  private String[] startDate = new String[0];
  private Long duration;
  private long timeZoneID;

  /** The start dates of the session, as the service writes them (MM/dd/yyyy HH:mm:ss). */
  public String[] getStartDateArray() {
    return startDate.clone();
  }

  public void setStartDateArray(String[] startDate) {
    this.startDate = startDate == null ? new String[0] : startDate.clone();
  }

  /** The length of the session in minutes. */
  public Long getDuration() {
    return duration;
  }

  public void setDuration(Long duration) {
    this.duration = duration;
  }

  /** The service's number of the session's time zone. */
  public long getTimeZoneID() {
    return timeZoneID;
  }

  public void setTimeZoneID(long timeZoneID) {
    this.timeZoneID = timeZoneID;
  }
}
