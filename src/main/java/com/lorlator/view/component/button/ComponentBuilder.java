package com.lorlator.view.component.button;

public class ComponentBuilder {
}
