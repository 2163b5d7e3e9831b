package com.lorlator.util.task.background;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Optional;

/** A named member of the JSON parameters of a background task, with its conversion. */
public abstract class JsonField<T> {
    private final String name;

    protected JsonField(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    protected abstract JsonElement toJson(T value);

    /** The value of the member; the Optional is empty when the member is missing. */
    protected abstract T fromJson(Optional<JsonElement> json);

    /** The member for the value, to put into the parameters. */
    public Map.Entry<String, JsonElement> toEntry(T value) {
        // The entry can't be changed; a null value still goes through toJson.
        return new AbstractMap.SimpleImmutableEntry<>(name, toJson(value));
    }

    /** The value of this member in the parameters. */
    public T read(JsonObject params) {
        // Null params and a missing member both give an empty Optional, so fromJson has one case
        // to handle.
        return fromJson(Optional.ofNullable(params == null ? null : params.get(name)));
    }
}
