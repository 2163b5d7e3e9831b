package com.lorlator.dao.language;

public class LanguageBundleMapper {
}
