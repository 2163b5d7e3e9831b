package com.lorlator.view.component.toggle;

public class ToggleCheckbox {
}
