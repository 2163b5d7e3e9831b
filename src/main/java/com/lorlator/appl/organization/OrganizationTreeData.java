package com.lorlator.appl.organization;

import com.lorlator.json.ContentField;
import com.lorlator.json.JsonValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The data a node of the organisation tree carries to the page: a JSON object of its values. */
public final class OrganizationTreeData {
    private OrganizationTreeData() {
    }

    /** The values as a JSON object: numbers and booleans as such, null as null, the rest as text. */
    public static JsonValue of(Map<String, Object> values) {
        List<ContentField> fields = new ArrayList<>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            // Null is checked first. Booleans and numbers keep their type, and anything else, such
            // as an enum, becomes its String.valueOf text.
            JsonValue value = v == null ? JsonValue.NULL
                    : v instanceof Boolean ? JsonValue.of((Boolean) v)
                    : v instanceof Number ? JsonValue.ofNumber((Number) v)
                    : JsonValue.ofString(String.valueOf(v));
            fields.add(ContentField.of(e.getKey(), value));
        }
        // Fields follow the iteration order of the map.
        return JsonValue.ofObject(fields);
    }
}
