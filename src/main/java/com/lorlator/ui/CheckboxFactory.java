package com.lorlator.ui;

public class CheckboxFactory {
}
