package com.lorlator.view.catalog.render;

public class AttributeElementRenderer<T> {
}
