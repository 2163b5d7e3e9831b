package com.lorlator.view.catalog.attribute;

public class DynamicAttributeView {
}
