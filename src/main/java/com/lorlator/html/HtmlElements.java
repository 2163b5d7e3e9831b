package com.lorlator.html;

public class HtmlElements {
}
