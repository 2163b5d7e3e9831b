package com.lorlator.view.catalog.schedule;

public class InstructorComparator {
}
