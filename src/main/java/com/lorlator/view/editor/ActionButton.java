package com.lorlator.view.editor;

public class ActionButton {
}
