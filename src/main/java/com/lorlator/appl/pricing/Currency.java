package com.lorlator.appl.pricing;

public class Currency {
}
