// Stand-in for the JAXB class Requests generated from the WebEx virtual classroom request XML schema.
package com.netdimensions._2016._04.webexvirtualclassroom;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "requests")
@XmlAccessorType(XmlAccessType.FIELD)
public class Requests {
  protected List<Request> request;

  public List<Request> getRequest() {
    if (request == null) {
      request = new ArrayList<>();
    }
    return request;
  }
}
