package com.lorlator.appl.cache;

public class JsonSupport<T> {
}
