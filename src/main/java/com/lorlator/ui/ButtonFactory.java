package com.lorlator.ui;

public class ButtonFactory {
}
