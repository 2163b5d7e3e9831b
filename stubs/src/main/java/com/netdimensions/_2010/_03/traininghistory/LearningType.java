// Stand-in for the JAXB class LearningType generated from the training history XML schema (com.netdimensions._2010._03.traininghistory).
package com.netdimensions._2010._03.traininghistory;

import javax.xml.bind.annotation.XmlEnum;

@XmlEnum
public enum LearningType {
  WORKSHOP,
  TESTING_AGENCY
}
