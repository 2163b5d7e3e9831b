/*
 * Holds an activity definition as read from JSON. ActivityDefinitionConverter copies it into the
 * xAPI model.
 */
package com.lorlator.appl.tincan.json;

import java.util.Map;

/**
 * The definition of an xAPI activity in JSON form.
 */
public class TincanJsonDefinition {

    /**
     * Language maps for the name and description. The converter copies each into a new map, but
     * only when it is present.
     */
    private Map<String, String> name;
    private Map<String, String> description;
    private String type;
    private String moreInfo;
    /**
     * Extension values of any JSON shape. ExtensionsConverter turns each value into a JSON tree.
     */
    private Map<String, Object> extensions;

    public Map<String, String> getName() {
        return name;
    }

    public Map<String, String> getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public String getMoreInfo() {
        return moreInfo;
    }

    public Map<String, Object> getExtensions() {
        return extensions;
    }
}
