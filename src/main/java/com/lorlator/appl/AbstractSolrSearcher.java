package com.lorlator.appl;

public class AbstractSolrSearcher<T> {
}
