package com.lorlator.view;

public class ViewKit {
}
