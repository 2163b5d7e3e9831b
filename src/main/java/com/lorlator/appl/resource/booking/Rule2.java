package com.lorlator.appl.resource.booking;

public class Rule2 {
}
