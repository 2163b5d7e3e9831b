package com.lorlator.appl.cache;

public class ExclusionFilter {
}
