package com.lorlator.screen;

public class FeatureFlags {
}
