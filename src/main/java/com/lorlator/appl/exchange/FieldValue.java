package com.lorlator.appl.exchange;

public class FieldValue {
}
