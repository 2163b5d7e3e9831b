package com.lorlator.appl.schedule;

public class CustomerStatus {
}
