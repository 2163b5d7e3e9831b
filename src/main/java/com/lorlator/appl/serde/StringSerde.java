/*
 * Converts String values to and from bytes with Kafka's string serializer pair, whose default
 * encoding is UTF-8, and supplies the marker constant as minimum and null as default.
 */
package com.lorlator.appl.serde;

import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.common.serialization.StringSerializer;

public class StringSerde extends BaseSerde<String>
{
    private final static String marker = "";

    @Override
    public String deserializerClassName()
    {
        return StringDeserializer.class.getName();
    }

    @Override
    public byte[] serialize(String obj)
    {
        try (var serializer = new StringSerializer()) {return serializer.serialize(null, obj);}
    }

    @Override
    public String deserialize(byte[] obj)
    {
        try (var deserializer = new StringDeserializer()) {return deserializer.deserialize(null, obj);}
    }

    @Override
    public String minValue()
    {
        return marker;
    }

    @Override
    public String defaultValue()
    {
        // Null here differs from the non-null marker returned by minValue, so a null check
        // distinguishes the two.
        return null;
    }
}
