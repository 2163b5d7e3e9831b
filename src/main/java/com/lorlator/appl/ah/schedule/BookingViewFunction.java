package com.lorlator.appl.ah.schedule;

public class BookingViewFunction {
}
