package com.lorlator.appl.search.sorting;

public class SearchFilter {
}
