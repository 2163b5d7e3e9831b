package com.lorlator.page;

public class PageData {
}
