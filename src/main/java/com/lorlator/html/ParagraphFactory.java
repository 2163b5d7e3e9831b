package com.lorlator.html;

public class ParagraphFactory {
}
