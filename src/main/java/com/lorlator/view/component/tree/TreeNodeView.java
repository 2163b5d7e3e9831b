package com.lorlator.view.component.tree;

public class TreeNodeView {
}
