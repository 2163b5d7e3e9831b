package com.lorlator.appl.sync;

public class StringTable {
}
