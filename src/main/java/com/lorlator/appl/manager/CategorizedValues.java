/*
 * Keeps a name plus one list of distinct strings for each CategoryType. The constructor creates
 * every list up front, so addValue only needs to skip repeats. getValuesByCategory returns the
 * live internal map.
 */
package com.lorlator.appl.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CategorizedValues {

    private final String name;
    private final Map<CategoryType, List<String>> valuesByCategory;

    public CategorizedValues(final String name) {
        this.name = name;
        this.valuesByCategory = new HashMap<CategoryType, List<String>>();
        for(final CategoryType category : CategoryType.values()) {
            valuesByCategory.put(category, new ArrayList<String>());
        }
    }

    /**
     * A category with no list (such as null) drops the value. A repeated value keeps its first
     * position.
     */
    public void addValue(final CategoryType category, final String value) {
        if(valuesByCategory.get(category) != null) {
            if(!valuesByCategory.get(category).contains(value)) {
                valuesByCategory.get(category).add(value);
            }
        }
    }

    public String getName() {
        return this.name;
    }

    public Map<CategoryType, List<String>> getValuesByCategory() {
        return this.valuesByCategory;
    }

}
