package com.lorlator.appl.cache;

public class FieldKey<T> {
}
