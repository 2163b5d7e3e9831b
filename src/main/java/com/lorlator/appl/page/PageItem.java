package com.lorlator.appl.page;

public class PageItem {
}
