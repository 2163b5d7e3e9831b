package com.lorlator.appl.venue;

public class VenueLookup {
}
