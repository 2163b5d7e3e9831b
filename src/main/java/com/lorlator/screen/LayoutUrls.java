package com.lorlator.screen;

public class LayoutUrls {
}
