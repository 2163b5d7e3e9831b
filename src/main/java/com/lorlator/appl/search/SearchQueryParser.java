package com.lorlator.appl.search;

public class SearchQueryParser {
}
