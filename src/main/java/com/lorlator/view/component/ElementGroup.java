package com.lorlator.view.component;

public class ElementGroup {
}
