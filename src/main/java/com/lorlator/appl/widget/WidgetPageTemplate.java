package com.lorlator.appl.widget;

public class WidgetPageTemplate {
}
