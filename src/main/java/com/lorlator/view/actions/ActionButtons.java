package com.lorlator.view.actions;

public class ActionButtons {
}
