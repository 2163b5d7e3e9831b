package com.lorlator.view.calendar;

public class MarkerDate {
}
