/*
 * Checks that each serde's bytes can be read back by the Kafka Deserializer class whose name the
 * serde reports. That class is found by reflection and built with its no-argument constructor.
 */
package com.lorlator.appl.serde;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.apache.kafka.common.serialization.Deserializer;
import org.junit.jupiter.api.Test;

class SerdesTest {

  @Test
  void eachValueIsReadBackByTheKafkaDeserializerItsSerdeNames() throws Exception {
    assertEquals(-7, roundTrip(new IntegerSerde(), -7));
    assertEquals(1L << 40, roundTrip(new LongSerde(), 1L << 40));
    // Non-ASCII text checks that the string serde and its deserializer agree on the character set.
    assertEquals("ä ö", roundTrip(new StringSerde(), "ä ö"));

    RecordSerde records = new RecordSerde();
    // For RecordSerde, the named deserializer returns the raw bytes. RecordSerde.deserialize then
    // turns those bytes back into a record.
    TaggedRecord record = records.deserialize((byte[]) roundTrip(records, new TaggedRecord(5, "m")));
    assertEquals(List.of(5, "m"), List.of(record.getTag(), record.getMarker()));
  }

  private static <T> Object roundTrip(BaseSerde<T> serde, T value) throws Exception {
    // Deserializer is closeable, so the try block closes it after the single use.
    try (Deserializer<?> deserializer = (Deserializer<?>) Class.forName(serde.deserializerClassName())
        .getConstructor().newInstance()) {
      return deserializer.deserialize("topic", serde.serialize(value));
    }
  }
}
