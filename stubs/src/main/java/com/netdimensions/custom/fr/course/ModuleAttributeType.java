// Stand-in for the JAXB class ModuleAttributeType (a module attribute by code) generated from the customer's course document XML schema.
package com.netdimensions.custom.fr.course;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class ModuleAttributeType {
  protected String code;
  protected String value;

  public String getCode() {
    return code;
  }

  public String getValue() {
    return value;
  }
}
