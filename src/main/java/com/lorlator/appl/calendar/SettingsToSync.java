package com.lorlator.appl.calendar;

public class SettingsToSync {
}
