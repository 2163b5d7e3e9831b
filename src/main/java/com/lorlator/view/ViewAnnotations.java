package com.lorlator.view;

public class ViewAnnotations {
}
