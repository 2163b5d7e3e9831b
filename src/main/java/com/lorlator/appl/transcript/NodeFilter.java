package com.lorlator.appl.transcript;

public interface NodeFilter<T> {
}
