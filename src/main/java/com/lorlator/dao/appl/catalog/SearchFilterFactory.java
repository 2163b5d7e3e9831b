package com.lorlator.dao.appl.catalog;

public class SearchFilterFactory {
}
