package com.lorlator.view.widget;

public class LabeledField {
}
