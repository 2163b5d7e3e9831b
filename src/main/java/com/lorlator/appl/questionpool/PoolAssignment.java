/*
 * Immutable value linking a hierarchy node id, a pool number, a course key and a session key.
 * Equality and hashing both use all four fields, so instances can serve as map keys or set
 * members.
 */
package com.lorlator.appl.questionpool;

import java.util.Objects;

/**
 * The assignment of a question pool to a module session (course key ck, session key pk) through a
 * node of the pool hierarchy.
 */
public class PoolAssignment {

    private final String hierarchyId;
    private final int poolId;
    private final String courseKey;
    private final String sessionKey;

    public PoolAssignment(String hierarchyId, int poolId, String courseKey, String sessionKey) {
        this.hierarchyId = hierarchyId;
        this.poolId = poolId;
        this.courseKey = courseKey;
        this.sessionKey = sessionKey;
    }

    public String getHierarchyId() {
        return hierarchyId;
    }

    public int getPoolId() {
        return poolId;
    }

    public String getCourseKey() {
        return courseKey;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    @Override
    public boolean equals(Object other) {
        // instanceof rejects null. It also accepts subclass instances, since the class is not
        // final.
        if (!(other instanceof PoolAssignment)) {
            return false;
        }
        PoolAssignment that = (PoolAssignment) other;
        // The int is compared directly and the three strings through Objects.equals, so two null
        // keys count as equal.
        return poolId == that.poolId && Objects.equals(hierarchyId, that.hierarchyId)
                && Objects.equals(courseKey, that.courseKey) && Objects.equals(sessionKey, that.sessionKey);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal instances get equal hashes.
        return Objects.hash(hierarchyId, poolId, courseKey, sessionKey);
    }
}
