/*
 * Gson deserializer that takes the key and value types from the requested parameterized type and
 * rebuilds the map as a LinkedHashMap, so entries keep their JSON order. Each key and value is
 * converted by the context.
 */
package com.lorlator.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads maps written by Gson: a JSON object (keys as text) or, for complex keys, an array of
 * [key, value] arrays. Keys and values are read as the map's type arguments.
 */
public final class MapTypeAdapter<K, V> implements JsonDeserializer<Map<K, V>> {

    @Override
    public Map<K, V> deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        Type keyType = Object.class;
        Type valueType = Object.class;
        // A raw Map type has no type arguments, so its keys and values are read as Object.
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            keyType = args[0];
            valueType = args[1];
        }
        Map<K, V> map = new LinkedHashMap<>();
        if (json.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                // Object keys arrive as text, and wrapping each in a primitive lets the context
                // convert it, e.g. key "3" read as Integer 3.
                map.put(context.deserialize(new JsonPrimitive(e.getKey()), keyType),
                        context.deserialize(e.getValue(), valueType));
            }
        } else if (json.isJsonArray()) {
            for (JsonElement pair : json.getAsJsonArray()) {
                JsonArray kv = pair.getAsJsonArray();
                map.put(context.deserialize(kv.get(0), keyType), context.deserialize(kv.get(1), valueType));
            }
        } else if (!json.isJsonNull()) {
            // Reached only for a primitive such as a number or string, which can't be a map.
            throw new JsonParseException("Not a map: " + json);
        }
        // A JSON null falls through to here and yields an empty map, not null.
        return map;
    }
}
