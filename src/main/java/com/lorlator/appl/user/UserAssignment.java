/*
 * Holds one flag, whether the user is an administrator, which callers can read but not change.
 */
package com.lorlator.appl.user;

public class UserAssignment {
    private boolean administrator;
    public boolean isAdministrator() { return administrator; }
}
