package com.lorlator.picker;

public class UserPickerConfig {
}
