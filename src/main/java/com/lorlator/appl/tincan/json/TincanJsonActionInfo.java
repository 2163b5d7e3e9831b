package com.lorlator.appl.tincan.json;

/**
 * What an xAPI action did to a transcript record: the record, the status it got and a message.
 */
public class TincanJsonActionInfo {

    private final String recordId;
    private final Integer status;
    private final String message;

    /**
     * status and message may be null, and createActionInfo passes a null message.
     */
    public TincanJsonActionInfo(String recordId, Integer status, String message) {
        this.recordId = recordId;
        this.status = status;
        this.message = message;
    }

    public String getRecordId() {
        return recordId;
    }

    public Integer getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
