// Stand-in for the JAXB class Request generated from the WebEx virtual classroom request XML schema.
package com.netdimensions._2016._04.webexvirtualclassroom;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class Request {
  @XmlElement(name = "moduleID")
  protected String moduleID;
  protected Sessions sessions;

  public String getModuleID() {
    return moduleID;
  }

  public Sessions getSessions() {
    return sessions;
  }
}
