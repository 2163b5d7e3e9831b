package com.lorlator.appl.enroll.cache.filter;

public class RecordFilter {
}
