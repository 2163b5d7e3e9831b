package com.lorlator.appl.enroll.cache.source;

public class RecordLister {
}
