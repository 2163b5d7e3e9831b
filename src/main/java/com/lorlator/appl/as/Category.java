/*
 * A named category; TxGuard.readGroups returns a tree of these.
 */
package com.lorlator.appl.as;

public class Category {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
