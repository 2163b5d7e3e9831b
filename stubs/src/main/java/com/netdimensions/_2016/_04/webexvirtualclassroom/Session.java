// Stand-in for the JAXB class Session generated from the WebEx virtual classroom request XML schema.
package com.netdimensions._2016._04.webexvirtualclassroom;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Only overallStatus has a setter, where JAXB generates one for every single-valued field such as
 * action or sessionID.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Session {
  protected String action;
  @XmlElement(name = "sessionID")
  protected String sessionID;
  protected String sessionTitle;
  protected String sessionStatus;
  protected String overallStatus;
  protected String webExSessionKey;
  protected String webExSessionPassword;
  protected String instructorAssignment;

  public String getAction() {
    return action;
  }

  public String getSessionID() {
    return sessionID;
  }

  public String getSessionTitle() {
    return sessionTitle;
  }

  public String getSessionStatus() {
    return sessionStatus;
  }

  public String getOverallStatus() {
    return overallStatus;
  }

  public void setOverallStatus(String value) {
    this.overallStatus = value;
  }

  public String getWebExSessionKey() {
    return webExSessionKey;
  }

  public String getWebExSessionPassword() {
    return webExSessionPassword;
  }

  public String getInstructorAssignment() {
    return instructorAssignment;
  }
}
