package com.lorlator.appl.cache;

public class CacheBackend<T> {
}
