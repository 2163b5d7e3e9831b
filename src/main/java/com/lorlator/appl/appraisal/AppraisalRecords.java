package com.lorlator.appl.appraisal;

public class AppraisalRecords {
  public CompetencyRecord getRecord(String a) { return null; }  // TODO CompetencyRecord record = records.getRecord(RecordType.PAST_ACHIEVEMENTS);
}
