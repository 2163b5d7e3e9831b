/*
 * Gson adapter that converts a Guava ListMultimap to and from a JSON object whose keys map to
 * arrays of values. Serialization hands the asMap view to the context, so each key becomes a
 * property holding its collection. Deserialization reverses this, building a LinkedListMultimap in
 * JSON property order.
 */
package com.lorlator.util;

import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

public class MultimapJsonAdapter<K,V>
        implements JsonSerializer<ListMultimap<K,V>>,JsonDeserializer<ListMultimap<K,V>>{
    @Override
    public ListMultimap<K, V> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        ListMultimap<K, V> map = LinkedListMultimap.create();
        // Without both key and value type arguments the element types are unknown, so a raw type
        // gives an empty multimap instead of an error.
        if(typeOfT instanceof ParameterizedType) {
            Type[] typeArguments = ((ParameterizedType) typeOfT).getActualTypeArguments();
            if(typeArguments.length==2) {
                for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                    // JSON property names are strings, so the name is wrapped as a primitive and
                    // converted to K by the context, for example "7" to an Integer key.
                    K key = context.deserialize(new JsonPrimitive(entry.getKey()), typeArguments[0]);
                    for (JsonElement value : entry.getValue().getAsJsonArray()) {
                        map.put(key, context.deserialize(value, typeArguments[1]));
                    }
                }
            }
        }
        return map;
    }

    @Override
    public JsonElement serialize(ListMultimap<K, V> kvListMultimap, Type type, JsonSerializationContext context) {
        return context.serialize(kvListMultimap.asMap());
    }
}
