package com.lorlator.appl;

public interface ResultSearcher<T> {
}
