package com.lorlator.appl.payment;

public class TypeEntry {
}
