package com.lorlator.appl.items;

public class PeriodItem {
}
