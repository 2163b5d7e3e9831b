/*
 * Converts Long values to and from bytes with Kafka's LongSerializer and LongDeserializer, and
 * supplies Long.MIN_VALUE as minimum and zero as default.
 */
package com.lorlator.appl.serde;

import org.apache.kafka.common.serialization.LongDeserializer;
import org.apache.kafka.common.serialization.LongSerializer;

public class LongSerde extends BaseSerde<Long>
{
    @Override
    public String deserializerClassName()
    {
        return LongDeserializer.class.getName();
    }

    @Override
    public byte[] serialize(Long obj)
    {
        try (var serializer = new LongSerializer()) {return serializer.serialize(null, obj);}
    }

    @Override
    public Long deserialize(byte[] obj)
    {
        // Kafka's LongDeserializer returns null for null bytes and throws when the array is not
        // exactly eight bytes long.
        try (var deserializer = new LongDeserializer()) {return deserializer.deserialize(null, obj);}
    }

    @Override
    public Long minValue()
    {
        return Long.MIN_VALUE;
    }

    @Override
    public Long defaultValue()
    {
        return 0L;
    }
}
