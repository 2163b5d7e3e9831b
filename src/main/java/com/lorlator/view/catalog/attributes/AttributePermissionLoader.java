package com.lorlator.view.catalog.attributes;

public class AttributePermissionLoader {
}
