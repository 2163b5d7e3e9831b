/*
 * Checks that a topic loader thread copies records from a Kafka consumer into a map keyed by
 * record key, keeping only the newest value when a key repeats, and closes the consumer once asked
 * to stop. The loader's consumer factory is overridden to return a MockConsumer. Two scheduled
 * poll tasks drive the run: the first delivers three records and the second requests the stop.
 */
package com.lorlator.appl.serde;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.MockConsumer;
import org.apache.kafka.clients.consumer.OffsetResetStrategy;
import org.apache.kafka.common.TopicPartition;
import org.junit.jupiter.api.Test;

class TopicLoaderTest {

  @Test
  void theLoaderKeepsTheLastValueOfEachKeyUntilItIsStopped() throws Exception {
    RecordSerde serde = new RecordSerde();
    MockConsumer<String, byte[]> consumer = new MockConsumer<>(OffsetResetStrategy.EARLIEST);
    TopicPartition partition = new TopicPartition("records", 0);
    // The mock consumer needs a beginning offset for the partition to resolve the EARLIEST reset
    // position.
    consumer.updateBeginningOffsets(Map.of(partition, 0L));
    TopicLoader loader = new TopicLoader("records") {
      @Override
      Consumer<String, byte[]> createConsumer() {
        return consumer;
      }
    };
    // MockConsumer runs one scheduled task at the start of each poll, in order. Key "a" arrives
    // twice, so tag 3 must replace tag 1.
    consumer.schedulePollTask(() -> {
      consumer.addRecord(new ConsumerRecord<>("records", 0, 0, "a", serde.serialize(new TaggedRecord(1, "x"))));
      consumer.addRecord(new ConsumerRecord<>("records", 0, 1, "b", serde.serialize(new TaggedRecord(2, "y"))));
      consumer.addRecord(new ConsumerRecord<>("records", 0, 2, "a", serde.serialize(new TaggedRecord(3, "z"))));
    });
    consumer.schedulePollTask(loader::requestStop);

    loader.start();
    // The join has a timeout so a loader that never stops fails the isAlive assertion instead of
    // hanging the test.
    loader.join(10_000);

    assertFalse(loader.isAlive());
    assertEquals(3, serde.deserialize(loader.getRecords().get("a")).getTag());
    assertEquals("y", serde.deserialize(loader.getRecords().get("b")).getMarker());
    assertEquals(2, loader.getRecords().size());
    assertTrue(consumer.closed());
  }
}
