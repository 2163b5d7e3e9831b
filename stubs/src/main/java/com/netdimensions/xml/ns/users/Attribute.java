// Stand-in for the JAXB class Attribute generated from the users XML schema (com.netdimensions.xml.ns.users).
package com.netdimensions.xml.ns.users;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "attribute")
@XmlAccessorType(XmlAccessType.FIELD)
public class Attribute {
  protected String code;

  public String getCode() {
    return code;
  }

  public void setCode(String value) {
    this.code = value;
  }

  protected String description;

  public String getDescription() {
    return description;
  }

  public void setDescription(String value) {
    this.description = value;
  }

}
