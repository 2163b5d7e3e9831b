package com.lorlator.store;

public class PageContextRegistry {
}
