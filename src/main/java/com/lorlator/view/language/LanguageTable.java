package com.lorlator.view.language;

public class LanguageTable {
}
