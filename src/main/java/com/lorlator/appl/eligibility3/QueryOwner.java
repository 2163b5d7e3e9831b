package com.lorlator.appl.eligibility3;

public class QueryOwner {
}
