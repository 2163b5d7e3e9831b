package com.lorlator.view.menu;

public class TopMenuView {
}
