package com.lorlator.tx.catalog;

import com.google.common.base.Function;

/**
 * The object id of a session of a course, as the permission pool knows it: course code and
 * session code.
 */
final class ItemIdFunction implements Function<String, String> {

    /**
     * Joins course and session code; ItemFunction splits ids at its first occurrence.
     */
    static final char SEPARATOR = ':';

    private final EditSessionDetails editor;

    private final String courseCode;

    ItemIdFunction(EditSessionDetails editor, String courseCode) {
        this.editor = editor;
        this.courseCode = courseCode;
    }

    @Override
    public String apply(String sessionCode) {
        // Course "C1" and session "S2" give "C1:S2".
        return courseCode + SEPARATOR + sessionCode;
    }
}
