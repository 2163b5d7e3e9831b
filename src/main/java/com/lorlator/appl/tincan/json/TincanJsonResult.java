/*
 * Holds a statement result as read from JSON. ResultConverter copies these fields into the xAPI
 * Result.
 */
package com.lorlator.appl.tincan.json;

import java.util.Map;

/**
 * The result of an xAPI statement in JSON form.
 */
public class TincanJsonResult {

    private TincanJsonScore score;
    /**
     * Boxed Booleans let an absent flag stay null rather than read as false, and the converter
     * passes them on as they are.
     */
    private Boolean success;
    private Boolean completion;
    private String response;
    /**
     * Kept as the JSON text; it is copied unchanged.
     */
    private String duration;
    /**
     * When null, the converted Result gets no extensions at all.
     */
    private Map<String, Object> extensions;

    public TincanJsonScore getScore() {
        return score;
    }

    public Boolean getSuccess() {
        return success;
    }

    public Boolean getCompletion() {
        return completion;
    }

    public String getResponse() {
        return response;
    }

    public String getDuration() {
        return duration;
    }

    public Map<String, Object> getExtensions() {
        return extensions;
    }
}
