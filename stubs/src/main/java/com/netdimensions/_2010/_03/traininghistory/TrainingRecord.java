// Stand-in for the JAXB class TrainingRecord generated from the training history XML schema (com.netdimensions._2010._03.traininghistory).
package com.netdimensions._2010._03.traininghistory;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Only userId has a setter, where JAXB generates one for each single-valued field such as
 * overallStatus.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TrainingRecord {
  protected String userId;
  protected LearningModule learningModule;
  protected OverallStatus overallStatus;
  @XmlSchemaType(name = "dateTime")
  protected XMLGregorianCalendar startDate;
  @XmlSchemaType(name = "dateTime")
  protected XMLGregorianCalendar endDate;

  public String getUserId() {
    return userId;
  }

  public void setUserId(String value) {
    this.userId = value;
  }

  public LearningModule getLearningModule() {
    return learningModule;
  }

  public OverallStatus getOverallStatus() {
    return overallStatus;
  }

  public XMLGregorianCalendar getStartDate() {
    return startDate;
  }

  public XMLGregorianCalendar getEndDate() {
    return endDate;
  }
}
