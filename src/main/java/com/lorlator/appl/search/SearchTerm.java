/*
 * Holds a name field, readable only through its getter.
 */
package com.lorlator.appl.search;

public class SearchTerm {

    private String name;

    public String getName() {
        return name;
    }
}
