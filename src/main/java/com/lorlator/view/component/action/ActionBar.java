package com.lorlator.view.component.action;

public class ActionBar {
}
