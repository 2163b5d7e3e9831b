package com.lorlator.html;

public class MapKeyComparator<T> {
}
