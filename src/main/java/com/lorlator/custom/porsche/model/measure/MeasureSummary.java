package com.lorlator.custom.porsche.model.measure;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** The summary of a measurement group: its cycle count, remarks and whether data was used. */
@Getter
@AllArgsConstructor
public class MeasureSummary {
  /**
   * The Lombok constructor takes the fields in this order. Reordering them changes the parameters
   * for every caller.
   */
  private final String idxSum;
  private final String idxRow;
  private final String idxMeaGrp;
  private final int cycleCnt;
  private final String remark;
  private final boolean dataUsed;
  private final String updateUser;
  private final String rmaRemark;
}
