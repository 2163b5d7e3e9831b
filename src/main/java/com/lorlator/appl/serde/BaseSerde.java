package com.lorlator.appl.serde;

/**
 * Turns the values of a Kafka topic into bytes and back, and names the values that sort first and
 * stand for "no value".
 */
public abstract class BaseSerde<T> {

    /** The class name of the Kafka deserializer for the values. */
    public abstract String deserializerClassName();

    public abstract byte[] serialize(T obj);

    /**
     * Takes the bytes produced by the Kafka deserializer named by deserializerClassName().
     */
    public abstract T deserialize(byte[] bytes);

    /** The value that sorts before all others. */
    public abstract T minValue();

    /** The value used when there is none. */
    public abstract T defaultValue();
}
