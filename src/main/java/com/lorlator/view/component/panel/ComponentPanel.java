package com.lorlator.view.component.panel;

public class ComponentPanel {
}
