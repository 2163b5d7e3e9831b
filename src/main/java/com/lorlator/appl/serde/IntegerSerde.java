/*
 * Converts Integer values to and from bytes with Kafka's IntegerSerializer and
 * IntegerDeserializer, and supplies Integer.MIN_VALUE as minimum and zero as default.
 */
package com.lorlator.appl.serde;

import org.apache.kafka.common.serialization.IntegerDeserializer;
import org.apache.kafka.common.serialization.IntegerSerializer;

public class IntegerSerde extends BaseSerde<Integer>
{
    @Override
    public String deserializerClassName()
    {
        return IntegerDeserializer.class.getName();
    }

    @Override
    public byte[] serialize(Integer obj)
    {
        // A new serializer is opened and closed on each call; Kafka's integer serializer ignores
        // the null topic and maps null input to null.
        try (var serializer = new IntegerSerializer()) {return serializer.serialize(null, obj);}
    }

    @Override
    public Integer deserialize(byte[] obj)
    {
        try (var deserializer = new IntegerDeserializer()) {return deserializer.deserialize(null, obj);}
    }

    @Override
    public Integer minValue()
    {
        return Integer.MIN_VALUE;
    }

    @Override
    public Integer defaultValue()
    {
        return 0;
    }
}
