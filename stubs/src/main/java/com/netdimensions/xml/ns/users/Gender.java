// Stand-in for the JAXB enum Gender generated from the users XML schema (com.netdimensions.xml.ns.users).
package com.netdimensions.xml.ns.users;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * Lacks the generated fromValue method.
 */
@XmlEnum
public enum Gender {
  @XmlEnumValue("male") MALE("male"),
  @XmlEnumValue("female") FEMALE("female");

  private final String value;

  Gender(final String value) {
    this.value = value;
  }

  public String value() {
    return value;
  }
}
