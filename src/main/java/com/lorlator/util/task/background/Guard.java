/*
 * Reads and writes one string member of a background task's JSON parameters by name; a null value
 * is written as JSON null.
 */
package com.lorlator.util.task.background;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;

import java.util.Optional;

/** A text member of the JSON parameters of a background task. */
public final class Guard extends JsonField<String> {
    public Guard(String name) {
        super(name);
    }

    @Override
    protected JsonElement toJson(String value) {
        return value == null ? JsonNull.INSTANCE : new JsonPrimitive(value);
    }

    @Override
    protected String fromJson(Optional<JsonElement> json) {
        // A missing or JSON-null member reads as null; a number such as 5 reads as "5", while an
        // object member makes getAsString throw.
        return json.filter(e -> !e.isJsonNull()).map(JsonElement::getAsString).orElse(null);
    }
}
