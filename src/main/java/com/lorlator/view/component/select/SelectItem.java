package com.lorlator.view.component.select;

public class SelectItem {
}
