package com.lorlator.appl.serde;

/**
 * A record of a topic: a numeric tag and the marker text it carries.
 */
public class TaggedRecord {

    private final int tag;
    private final String marker;

    /**
     * Immutable: both fields are final and have no setters.
     */
    public TaggedRecord(int tag, String marker) {
        this.tag = tag;
        this.marker = marker;
    }

    public int getTag() {
        return tag;
    }

    public String getMarker() {
        return marker;
    }
}
