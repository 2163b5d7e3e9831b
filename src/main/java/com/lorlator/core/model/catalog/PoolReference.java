/*
 * Holds one pairing of a question pool with a course revision in final fields, all set by the
 * constructor and read through getters.
 */
package com.lorlator.core.model.catalog;

/**
 * A question pool as used by a course revision: the keys, titles and codes of the pool and of its course.
 */
public final class PoolReference {

    private final String courseKey;
    private final String poolKey;
    private final String poolTitle;
    private final String courseTitle;
    private final String poolCode;
    private final String courseCode;
    /**
     * Declared as Object, so a caller must cast it to whatever revision type it expects.
     */
    private final Object courseRevision;

    /**
     * Arguments are stored as given, with no checks; note the order: pool title before course
     * title, then pool code before course code.
     */
    public PoolReference(final String courseKey, final String poolKey, final String poolTitle, final String courseTitle,
            final String poolCode, final String courseCode, final Object courseRevision) {
        this.courseKey = courseKey;
        this.poolKey = poolKey;
        this.poolTitle = poolTitle;
        this.courseTitle = courseTitle;
        this.poolCode = poolCode;
        this.courseCode = courseCode;
        this.courseRevision = courseRevision;
    }

    public String getCourseKey() {
        return courseKey;
    }

    public String getPoolTitle() {
        return poolTitle;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public String getPoolCode() {
        return poolCode;
    }

    public String getCourseCode() {
        return courseCode;
    }

    public Object getCourseRevision() {
        return courseRevision;
    }
}
