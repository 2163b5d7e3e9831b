/*
 * Stores a URI in a background task's JSON parameters as its string form and parses it back with
 * URI.create.
 */
package com.lorlator.util.task.background;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;

import java.net.URI;
import java.util.Optional;

/** A URI member, stored as text. */
public final class UriField extends JsonField<URI> {
    public UriField(String name) {
        super(name);
    }

    @Override
    protected JsonElement toJson(URI value) {
        return value == null ? JsonNull.INSTANCE : new JsonPrimitive(value.toString());
    }

    @Override
    protected URI fromJson(Optional<JsonElement> json) {
        // A missing or JSON-null member gives null; text that is not a valid URI makes URI.create
        // throw IllegalArgumentException.
        return json.filter(e -> !e.isJsonNull()).map(e -> URI.create(e.getAsString())).orElse(null);
    }
}
