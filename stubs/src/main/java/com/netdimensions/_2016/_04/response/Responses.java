// Stand-in for the JAXB class Responses generated from the response XML schema of the WebEx virtual classroom requests.
package com.netdimensions._2016._04.response;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "responses")
@XmlAccessorType(XmlAccessType.FIELD)
public class Responses {
  protected List<Response> response;

  public List<Response> getResponse() {
    if (response == null) {
      response = new ArrayList<>();
    }
    return response;
  }
}
