package com.lorlator.tx.exam.review;

/**
 * The parameters of a regrade request: the item, session and course, the selected item the users
 * are looked up by, and the grade and pool ids.
 */
public final class RegradeParams {

    private String itemKey;

    private String sessionKey;

    private String courseKey;

    private String selectedItem;

    /**
     * Both ids are 0 until set.
     */
    private int gradeId;

    private int poolId;

    /**
     * The accessors are static and take the instance; a null instance throws NullPointerException.
     */
    public static String getItemKey(RegradeParams p) {
        return p.itemKey;
    }

    public static void setItemKey(RegradeParams p, String value) {
        p.itemKey = value;
    }

    public static String getSessionKey(RegradeParams p) {
        return p.sessionKey;
    }

    public static void setSessionKey(RegradeParams p, String value) {
        p.sessionKey = value;
    }

    public static String getCourseKey(RegradeParams p) {
        return p.courseKey;
    }

    public static void setCourseKey(RegradeParams p, String value) {
        p.courseKey = value;
    }

    /**
     * Sets the value getLookupKey returns; the selected item has no getter of its own.
     */
    public static void setSelectedItem(RegradeParams p, String value) {
        p.selectedItem = value;
    }

    /** The key the course and session of the regrade are looked up by: the selected item. */
    public static String getLookupKey(RegradeParams p) {
        // Returns the selected item; no separate lookup key is stored.
        return p.selectedItem;
    }

    public static int getGradeId(RegradeParams p) {
        return p.gradeId;
    }

    public static void setGradeId(RegradeParams p, int value) {
        p.gradeId = value;
    }

    public static int getPoolId(RegradeParams p) {
        return p.poolId;
    }

    public static void setPoolId(RegradeParams p, int value) {
        p.poolId = value;
    }
}
