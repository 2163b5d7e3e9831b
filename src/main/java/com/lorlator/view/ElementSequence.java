package com.lorlator.view;

public class ElementSequence {
}
