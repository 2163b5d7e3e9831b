package com.lorlator.appl.booking.schedule;

public class BusyStatus {
}
