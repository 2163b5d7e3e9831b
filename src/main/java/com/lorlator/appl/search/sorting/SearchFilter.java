package com.lorlator.appl.search.sorting;

/** A column or criterion a search can be sorted by. */
public interface SearchFilter {
}
