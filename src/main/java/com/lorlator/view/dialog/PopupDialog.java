package com.lorlator.view.dialog;

public class PopupDialog {
}
