/*
 * Enumeration with a single constant, so every value is ENROLLED_USERS_ONLY.
 */
package com.lorlator.appl;

public enum EnrollmentMode {
    ENROLLED_USERS_ONLY;
}
