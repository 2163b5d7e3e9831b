package com.lorlator.appl.tincan.json;

/**
 * The account of an xAPI agent (JSON form).
 */
public class TincanJsonAccount {

    private String homePage;
    private String name;

    public String getHomePage() {
        return homePage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
