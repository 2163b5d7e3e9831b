package com.lorlator.util;

/** What the display name of a session is made of: its location, capacity and course code. */
public final class DisplayParams {
    private final String location;
    /**
     * All values are fixed at construction, and nothing checks location or course code for null.
     */
    private final int capacity;
    private final String courseCode;

    public DisplayParams(String location, int capacity, String courseCode) {
        this.location = location;
        this.capacity = capacity;
        this.courseCode = courseCode;
    }

    public String getLocation() {
        return location;
    }

    public int getCapacity() {
        return capacity;
    }

    public String getCourseCode() {
        return courseCode;
    }
}
