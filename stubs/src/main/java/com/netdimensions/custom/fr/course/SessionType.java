// Stand-in for the JAXB class SessionType (a session of the course) generated from the customer's course document XML schema.
package com.netdimensions.custom.fr.course;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class SessionType {
  protected String title;
  protected String code;
  protected String deadline;

  public String getTitle() {
    return title;
  }

  public String getCode() {
    return code;
  }

  /** The deadline: a date, a number of days, or the no-deadline word. */
  public String getDeadline() {
    return deadline;
  }
}
