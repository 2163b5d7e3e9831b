package com.lorlator.ui;

public class HtmlWidgets {
}
