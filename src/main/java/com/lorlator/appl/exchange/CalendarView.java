package com.lorlator.appl.exchange;

public class CalendarView {
}
