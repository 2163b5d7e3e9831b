/*
 * Gson deserializer that makes a set of the class given to the constructor, using its no-argument
 * constructor, then adds each element of the JSON array, each read through the context as the
 * requested set type's first type argument.
 */
package com.lorlator.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Set;

/** Reads a JSON array into a set of the given class, the elements as the set's type argument. */
public final class SetTypeAdapter<T> implements JsonDeserializer<Set<T>> {
    @SuppressWarnings("rawtypes")
    private final Class<? extends Set> setClass;

    @SuppressWarnings("rawtypes")
    public SetTypeAdapter(Class<? extends Set> setClass) {
        this.setClass = setClass;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Set<T> deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        // A raw Set type has no type argument, so its elements are then read as Object.
        Type elementType = type instanceof ParameterizedType
                ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
        Set<T> set;
        try {
            set = setClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new JsonParseException("Cannot make a " + setClass.getName(), e);
        }
        // An element equal to one already added is absorbed by the set's own rules, so the set can
        // hold fewer items than the array.
        for (JsonElement element : json.getAsJsonArray()) {
            set.add(context.deserialize(element, elementType));
        }
        return set;
    }
}
