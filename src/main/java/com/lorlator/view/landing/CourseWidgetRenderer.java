package com.lorlator.view.landing;

public class CourseWidgetRenderer {
}
