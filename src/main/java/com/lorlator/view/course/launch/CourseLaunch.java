package com.lorlator.view.course.launch;

public class CourseLaunch {
}
