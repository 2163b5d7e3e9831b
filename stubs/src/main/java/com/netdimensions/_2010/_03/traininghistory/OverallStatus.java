// Stand-in for the JAXB class OverallStatus generated from the training history XML schema (com.netdimensions._2010._03.traininghistory).
package com.netdimensions._2010._03.traininghistory;

import javax.xml.bind.annotation.XmlEnum;

@XmlEnum
public enum OverallStatus {
  ADMINISTRATIVE_ENTRY,
  CANCELLED,
  COMPLETED,
  COMPLETED_SELF_ASSERTED,
  IN_PROCESS,
  NOT_STARTED,
  NO_SHOW,
  PENDING_APPROVAL,
  PENDING_REGISTRATION,
  RESOURCE,
  SHARED,
  UNKNOWN,
  WITHDRAWN
}
