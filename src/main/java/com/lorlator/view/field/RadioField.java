package com.lorlator.view.field;

public class RadioField {
}
