package com.lorlator.appl;

public class AbstractLuceneSearcher {
}
