package com.lorlator.view;

public class RuleRegistry {
}
