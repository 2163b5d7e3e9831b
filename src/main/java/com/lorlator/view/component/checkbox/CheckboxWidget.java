package com.lorlator.view.component.checkbox;

public class CheckboxWidget {
}
