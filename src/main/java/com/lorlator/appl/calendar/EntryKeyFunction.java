package com.lorlator.appl.calendar;

public class EntryKeyFunction {
}
