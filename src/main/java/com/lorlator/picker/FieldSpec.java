package com.lorlator.picker;

public class FieldSpec {
}
