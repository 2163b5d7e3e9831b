// Stand-in for the JAXB enum YesOrNoType generated from the customer's course document XML schema.
package com.netdimensions.custom.fr.course;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * Lacks the generated fromValue method.
 */
@XmlEnum
public enum YesOrNoType {
  @XmlEnumValue("yes")
  YES("yes"),
  @XmlEnumValue("no")
  NO("no");

  private final String value;

  YesOrNoType(String value) {
    this.value = value;
  }

  public String value() {
    return value;
  }
}
