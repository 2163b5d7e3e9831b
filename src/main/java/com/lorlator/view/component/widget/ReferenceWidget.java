package com.lorlator.view.component.widget;

public class ReferenceWidget {
}
