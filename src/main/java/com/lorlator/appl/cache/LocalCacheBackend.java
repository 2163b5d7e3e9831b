package com.lorlator.appl.cache;

public class LocalCacheBackend {
}
