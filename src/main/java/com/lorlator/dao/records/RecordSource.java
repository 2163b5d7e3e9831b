package com.lorlator.dao.records;

public class RecordSource {
}
