package com.lorlator.moduleeditor;

public class ItemNameMapper {
}
