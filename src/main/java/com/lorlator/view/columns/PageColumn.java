package com.lorlator.view.columns;

public class PageColumn {
}
