package com.lorlator.appl;

public interface Transformer<T> {
}
