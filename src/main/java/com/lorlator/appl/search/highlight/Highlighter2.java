package com.lorlator.appl.search.highlight;

public class Highlighter2 {
}
