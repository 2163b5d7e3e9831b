// Stand-in for the JAXB class ContentObjectType (the content to launch and its revision) generated from the customer's course document XML schema.
package com.netdimensions.custom.fr.course;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class ContentObjectType {
  protected String launch;
  protected int revId;
  protected String revDate;
  protected YesOrNoType createRevision;

  /** The URL the content is downloaded from. */
  public String getLaunch() {
    return launch;
  }

  public int getRevId() {
    return revId;
  }

  public String getRevDate() {
    return revDate;
  }

  public YesOrNoType getCreateRevision() {
    return createRevision;
  }
}
