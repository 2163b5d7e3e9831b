package com.lorlator.view.component;

public class LabelWidget {
}
