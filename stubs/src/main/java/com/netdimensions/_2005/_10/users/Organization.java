// Stand-in for the JAXB class Organization generated from the users XML schema (com.netdimensions._2005._10.users).
package com.netdimensions._2005._10.users;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "organization")
@XmlAccessorType(XmlAccessType.FIELD)
public class Organization {
  protected String id;

  public String getId() {
    return id;
  }

  public void setId(String value) {
    this.id = value;
  }

  protected String name;

  public String getName() {
    return name;
  }

  public void setName(String value) {
    this.name = value;
  }

}
