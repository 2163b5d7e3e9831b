// Stand-in for the JAXB class ObjectFactory generated from the response XML schema of the WebEx virtual classroom requests.
package com.netdimensions._2016._04.response;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

  public Responses createResponses() {
    return new Responses();
  }

  public Response createResponse() {
    return new Response();
  }

  public Sessions createSessions() {
    return new Sessions();
  }

  public Session createSession() {
    return new Session();
  }
}
