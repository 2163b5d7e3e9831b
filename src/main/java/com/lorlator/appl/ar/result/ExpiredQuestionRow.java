package com.lorlator.appl.ar.result;

/** A question of an assessment's pool whose expiry date has passed (QuestionDao.findExpiredQuestions). */
public class ExpiredQuestionRow {
    /**
     * The date the question expired, already passed when the row is read.
     */
    public java.sql.Timestamp expiryDate;
    public String name;
    public String poolCode;
    public String poolId;
    public int questionNumber;
    public int typeCode;
}
