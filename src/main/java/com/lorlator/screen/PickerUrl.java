package com.lorlator.screen;

public class PickerUrl {
}
