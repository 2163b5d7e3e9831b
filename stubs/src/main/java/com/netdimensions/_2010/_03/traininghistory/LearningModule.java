// Stand-in for the JAXB class LearningModule generated from the training history XML schema (com.netdimensions._2010._03.traininghistory).
package com.netdimensions._2010._03.traininghistory;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Getters only, where JAXB generates a setter for each single-valued field.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class LearningModule {
  protected String id;
  protected String title;
  protected LearningType learningType;
  protected String sessionCode;
  protected String sessionTitle;

  public String getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public LearningType getLearningType() {
    return learningType;
  }

  public String getSessionCode() {
    return sessionCode;
  }

  public String getSessionTitle() {
    return sessionTitle;
  }
}
