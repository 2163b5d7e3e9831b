/*
 * A mutable record for one signature setting. The name is fixed when the entry is built, while the
 * value, meaning and scope can each be replaced later through their setters.
 */
package com.lorlator.appl.esignature;

/** One signature setting: its name, value, the meaning recorded with a signature, and its scope. */
public class SettingEntry {
    /**
     * This field is final, so an entry always keeps its name.
     */
    private final String name;
    private String value;
    private String meaning;
    /**
     * The constructor does not set the scope, so it stays null until setScope is called.
     */
    private String scope;

    public SettingEntry(String name, String value, String meaning) {
        this.name = name;
        this.value = value;
        this.meaning = meaning;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }
}
