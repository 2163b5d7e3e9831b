package com.lorlator.appl;

public interface MultiLanguageEntity<T> {
}
