package com.lorlator.appl.scope;

public class ScopeResolver {
}
