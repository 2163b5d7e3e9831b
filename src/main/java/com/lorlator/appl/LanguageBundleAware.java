package com.lorlator.appl;

public interface LanguageBundleAware<T> {
}
