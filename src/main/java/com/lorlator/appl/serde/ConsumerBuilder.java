/*
 * Collects the value deserializer's class name, and build() turns it into consumer properties.
 * Brokers come from the system property, keys always use the string deserializer, and each built
 * consumer gets a new random group id.
 */
package com.lorlator.appl.serde;

import java.util.Properties;
import java.util.UUID;

import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.serialization.StringDeserializer;

/**
 * Builds Kafka consumers with string keys. The brokers are taken from the system property
 * lorlator.kafka.bootstrapServers (default: this machine).
 */
public class ConsumerBuilder<K, V> {

    static final String BOOTSTRAP_SERVERS = "lorlator.kafka.bootstrapServers";

    private String valueDeserializer;

    public ConsumerBuilder<K, V> valueDeserializer(String className) {
        this.valueDeserializer = className;
        return this;
    }

    public Consumer<K, V> build() {
        Properties props = new Properties();
        // The property is read when build() runs, so a change affects only consumers built
        // afterwards.
        props.put(ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG, System.getProperty(BOOTSTRAP_SERVERS, "localhost:9092"));
        // A random group id leaves the consumer with no committed offsets, so with the earliest
        // reset it reads every partition from the start.
        props.put(ConsumerConfig.GROUP_ID_CONFIG, "topic-loader-" + UUID.randomUUID());
        props.put(ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class.getName());
        // Must be set through valueDeserializer() before build(). If it is left null, putting it
        // into Properties throws NullPointerException.
        props.put(ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG, valueDeserializer);
        props.put(ConsumerConfig.AUTO_OFFSET_RESET_CONFIG, "earliest");
        return new KafkaConsumer<>(props);
    }
}
