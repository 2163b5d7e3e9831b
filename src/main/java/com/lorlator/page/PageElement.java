package com.lorlator.page;

public class PageElement {
}
