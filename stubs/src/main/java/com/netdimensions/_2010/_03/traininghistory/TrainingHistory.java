// Stand-in for the JAXB class TrainingHistory generated from the training history XML schema (com.netdimensions._2010._03.traininghistory).
package com.netdimensions._2010._03.traininghistory;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "trainingHistory")
@XmlAccessorType(XmlAccessType.FIELD)
public class TrainingHistory {
  @XmlElement(name = "trainingRecord", type = TrainingRecord.class)
  protected List<Object> trainingRecord;

  public List<Object> getTrainingRecord() {
    if (trainingRecord == null) {
      trainingRecord = new ArrayList<>();
    }
    return trainingRecord;
  }
}
