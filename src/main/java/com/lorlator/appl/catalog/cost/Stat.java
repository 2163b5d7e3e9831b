package com.lorlator.appl.catalog.cost;

public class Stat {
}
