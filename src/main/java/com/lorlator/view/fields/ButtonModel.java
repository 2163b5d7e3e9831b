package com.lorlator.view.fields;

public class ButtonModel {
}
