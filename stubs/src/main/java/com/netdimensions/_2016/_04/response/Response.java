// Stand-in for the JAXB class Response generated from the response XML schema of the WebEx virtual classroom requests.
package com.netdimensions._2016._04.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class Response {
  @XmlElement(name = "moduleID")
  protected String moduleID;
  protected Result result;
  protected String error;
  protected Sessions sessions;

  public String getModuleID() {
    return moduleID;
  }

  public void setModuleID(String value) {
    this.moduleID = value;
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

  public Sessions getSessions() {
    return sessions;
  }

  public void setSessions(Sessions value) {
    this.sessions = value;
  }
}
