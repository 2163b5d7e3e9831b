package com.lorlator.appl.tincan;

import com.lorlator.appl.tincan.json.TincanJsonActionInfo;

/**
 * One action an xAPI statement caused on a learning object: the object, its type, the message of
 * the outcome and what was done to the transcript record.
 */
public class ObjectiveRow {

    private final String objectId;
    private final String objectType;
    private final String message;
    private final TincanJsonActionInfo actionInfo;

    /**
     * Values are kept as given; actionInfo may be null and has no getter here.
     */
    public ObjectiveRow(String objectId, String objectType, String message, TincanJsonActionInfo actionInfo) {
        this.objectId = objectId;
        this.objectType = objectType;
        this.message = message;
        this.actionInfo = actionInfo;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getObjectType() {
        return objectType;
    }

    public String getMessage() {
        return message;
    }
}
