package com.lorlator.appl.tincan;

public class CoursePlayer {
}
