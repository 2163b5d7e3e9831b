package com.lorlator.appl.serde;

public class ConsumerBuilder<T> {
}
