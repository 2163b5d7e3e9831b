/*
 * One layout row of a page: its location, its position in sequence and its id.
 */
package com.lorlator.appl.page.layout;

public class PageRow {

    private String location;
    /**
     * Stays 0 when the JSON has no sequence.
     */
    private int sequence = 0;
    private String id;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * There is no setter; the id is set only when Gson reads the row.
     */
    public String getId() {
        return id;
    }
}
