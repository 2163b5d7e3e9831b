/*
 * Holds a single user id, exposed only through its getter.
 */
package com.lorlator.appl.filter;

public class ItemFilter {

    private String userId;

    public String getUserId() {
        return userId;
    }
}
