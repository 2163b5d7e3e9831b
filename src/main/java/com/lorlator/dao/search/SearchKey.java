package com.lorlator.dao.search;

public class SearchKey {
}
