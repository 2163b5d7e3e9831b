package com.lorlator.picker;

public class ForumCategoryPicker {
}
