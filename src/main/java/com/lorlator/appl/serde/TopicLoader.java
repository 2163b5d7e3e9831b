/*
 * Runs on its own thread, reading partition 0 of one topic into an in-memory map from key to raw
 * value bytes until requestStop is called. Only the latest value per key is kept, and getRecords
 * exposes that map.
 */
package com.lorlator.appl.serde;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.serialization.ByteArrayDeserializer;

public class TopicLoader extends Thread
{
    private final String topic;
    private final Map<String, byte[]> records;
    private boolean stopRequested;
    {
        records = new HashMap<>();
    }

    public TopicLoader(String topic)
    {
        this.topic = topic;
    }

    @Override
    public final void run()
    {
        //noinspection resource
        try (var consumer = createConsumer()) {
            // assign, rather than subscribe, reads the partition directly without consumer-group
            // rebalancing.
            consumer.assign(Collections.singletonList(new TopicPartition(topic, 0)));
            while(!stopRequested) {
                // Each poll may block up to ten seconds, and the flag is checked only between
                // polls, so requestStop also interrupts; an interrupted poll throws Kafka's
                // InterruptException, which ends run and closes the consumer.
                for (var record : consumer.poll(Duration.ofMillis(10_000))) {
                    // A later record with the same key overwrites the earlier value.
                    records.put(record.key(), record.value());
                }
            }
        }
    }

    public void requestStop()
    {
        stopRequested = true;
        this.interrupt();
    }

    Consumer<String, byte[]> createConsumer()
    {
        return new ConsumerBuilder<String, byte[]>()
            .valueDeserializer(ByteArrayDeserializer.class.getName())
            .build();
    }

    public Map<String, byte[]> getRecords()
    {
        // Returns the same map the loader thread keeps writing into.
        return records;
    }
}
