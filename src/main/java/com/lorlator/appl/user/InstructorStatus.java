/*
 * Instructor status; ACTIVE is the only value defined.
 */
package com.lorlator.appl.user;

public enum InstructorStatus {
    ACTIVE;

}
