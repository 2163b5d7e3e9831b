package com.lorlator.appl.booking.model;

public class ResourceItem {
}
