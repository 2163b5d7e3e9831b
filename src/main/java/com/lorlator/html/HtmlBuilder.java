package com.lorlator.html;

public class HtmlBuilder {
}
