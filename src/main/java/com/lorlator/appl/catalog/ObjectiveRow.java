package com.lorlator.appl.catalog;

public class ObjectiveRow {
}
