package com.lorlator.view;

public class ComponentContext {
}
