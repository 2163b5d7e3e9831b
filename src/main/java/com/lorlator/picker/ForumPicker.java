package com.lorlator.picker;

public class ForumPicker {
}
