package com.lorlator.view.component.picker;

public enum PickerSize {
  MEDIUM
}
