// Stand-in for the JAXB class CourseAction (the electronic signature settings of one course action) generated from the customer's course document XML schema.
package com.netdimensions.custom.fr.course;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class CourseAction {
  protected String status;
  protected String meaningText;

  public String getStatus() {
    return status;
  }

  public String getMeaningText() {
    return meaningText;
  }
}
