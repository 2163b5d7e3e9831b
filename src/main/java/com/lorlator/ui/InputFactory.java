package com.lorlator.ui;

public class InputFactory {
}
