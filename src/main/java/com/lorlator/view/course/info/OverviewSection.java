package com.lorlator.view.course.info;

public class OverviewSection {
}
