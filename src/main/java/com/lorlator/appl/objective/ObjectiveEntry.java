package com.lorlator.appl.objective;

/** A learning objective of a course: the learning object that teaches it, by id and code. */
public class ObjectiveEntry {
    private final String id;
    private final String code;

    /**
     * code is null when ObjectiveLoader finds no course for the id.
     */
    public ObjectiveEntry(String id, String code) {
        this.id = id;
        this.code = code;
    }

    public String getId() { return id; }
    public String getCode() { return code; }
}
