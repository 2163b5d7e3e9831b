// Stand-in for the JAXB class Session generated from the response XML schema of the WebEx virtual classroom requests.
package com.netdimensions._2016._04.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class Session {
  @XmlElement(name = "sessionID")
  protected String sessionID;
  protected Result result;
  protected String error;
  protected String startDate;
  protected String endDate;

  public String getSessionID() {
    return sessionID;
  }

  public void setSessionID(String value) {
    this.sessionID = value;
  }

  public Result getResult() {
    return result;
  }

  public void setResult(Result value) {
    this.result = value;
  }

  public String getError() {
    return error;
  }

  public void setError(String value) {
    this.error = value;
  }

  public String getStartDate() {
    return startDate;
  }

  public void setStartDate(String value) {
    this.startDate = value;
  }

  public String getEndDate() {
    return endDate;
  }

  public void setEndDate(String value) {
    this.endDate = value;
  }
}
