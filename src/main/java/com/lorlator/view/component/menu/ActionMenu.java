package com.lorlator.view.component.menu;

public class ActionMenu {
}
