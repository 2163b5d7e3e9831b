// Stand-in for the JAXB class Sessions generated from the WebEx virtual classroom request XML schema.
package com.netdimensions._2016._04.webexvirtualclassroom;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class Sessions {
  protected List<Session> session;

  public List<Session> getSession() {
    if (session == null) {
      session = new ArrayList<>();
    }
    return session;
  }
}
