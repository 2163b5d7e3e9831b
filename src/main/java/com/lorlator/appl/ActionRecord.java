package com.lorlator.appl;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;

import java.util.List;

/**
 * The field values of one record (e.g. a user row of the index), by field, used to populate a
 * builder of type B.
 */
public class ActionRecord<K, B> {

    /**
     * Keeps every value of a field in insertion order; duplicate values are kept too.
     */
    private final ListMultimap<K, String> values = ArrayListMultimap.create();

    public void put(K field, String value) {
        values.put(field, value);
    }

    /** The first value of the field, or null. */
    public String getValue(K field) {
        List<String> all = values.get(field);
        return all.isEmpty() ? null : all.get(0);
    }

    public List<String> getValues(K field) {
        // A live view from the multimap; an absent field gives an empty list, never null.
        return values.get(field);
    }
}
