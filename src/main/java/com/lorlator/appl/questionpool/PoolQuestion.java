/*
 * Holds one pool question's stored status code and last change date, and turns that code into a
 * QuestionStatus2 each time getStatus is called.
 */
package com.lorlator.appl.questionpool;

import java.util.Date;

public class PoolQuestion {

    private String code;
    private String status;
    private Date modifiedDate;

    public PoolQuestion(String code, String status, Date modifiedDate) {
        this.code = code;
        this.status = status;
        this.modifiedDate = modifiedDate;
    }

    public String getCode() {
        return code;
    }

    /** The review state of the question, read from its stored code. */
    public QuestionStatus2 getStatus() {
        // fromCode takes either the number as text or the constant name, so "4" and "Q_APPROVED"
        // both give Q_APPROVED; any other value, null included, throws IllegalArgumentException.
        return QuestionStatus2.fromCode(status);
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }
}
