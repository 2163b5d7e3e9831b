package com.lorlator.appl.catalog;

public class RecordStatusResolver {
}
