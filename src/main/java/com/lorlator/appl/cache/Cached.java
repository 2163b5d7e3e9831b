package com.lorlator.appl.cache;

public @interface Cached {
}
