package com.lorlator.view.menu;

public class SideMenuView {
}
