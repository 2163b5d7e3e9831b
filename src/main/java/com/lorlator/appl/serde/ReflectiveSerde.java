/*
 * Does the byte conversion with one shared Gson instance and rebuilds objects as the class that
 * the subclass passes in. Subclasses still supply minValue() and defaultValue().
 */
package com.lorlator.appl.serde;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

import org.apache.kafka.common.serialization.ByteArrayDeserializer;

/**
 * Serializes objects of a class as their JSON form (UTF-8).
 */
public abstract class ReflectiveSerde<T> extends BaseSerde<T> {

    private static final Gson GSON = new Gson();

    private final Class<T> type;

    protected ReflectiveSerde(Class<T> type) {
        this.type = type;
    }

    @Override
    public String deserializerClassName() {
        // Kafka hands over raw bytes, which deserialize() then parses as JSON.
        return ByteArrayDeserializer.class.getName();
    }

    @Override
    public byte[] serialize(T obj) {
        // Null maps to null in both directions, so a null record value never reaches Gson.
        return obj == null ? null : GSON.toJson(obj).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public T deserialize(byte[] bytes) {
        return bytes == null ? null : GSON.fromJson(new String(bytes, StandardCharsets.UTF_8), type);
    }
}
