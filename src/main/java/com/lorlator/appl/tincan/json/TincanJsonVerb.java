package com.lorlator.appl.tincan.json;

import java.util.Map;

/**
 * An xAPI verb in JSON form.
 */
public class TincanJsonVerb {

    private String id;
    /**
     * Language map from language tag to display text.
     */
    private Map<String, String> display;

    public String getId() {
        return id;
    }

    public Map<String, String> getDisplay() {
        return display;
    }
}
