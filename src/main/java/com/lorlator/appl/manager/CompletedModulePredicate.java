package com.lorlator.appl.manager;

public class CompletedModulePredicate {
}
