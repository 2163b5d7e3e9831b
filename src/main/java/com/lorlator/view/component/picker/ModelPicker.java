package com.lorlator.view.component.picker;

public class ModelPicker {
}
