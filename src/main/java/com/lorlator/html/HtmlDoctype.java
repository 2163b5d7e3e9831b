package com.lorlator.html;

public class HtmlDoctype {
}
