package com.lorlator.appl.catalog.pricing;

public class EntryItem {
}
