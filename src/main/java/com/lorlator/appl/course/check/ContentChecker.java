package com.lorlator.appl.course.check;

public class ContentChecker {
}
