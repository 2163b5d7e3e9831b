package com.lorlator.view.component.radio;

public class RadioOption {
}
