package com.lorlator.picker;

public interface Guard<T> {
}
