package com.lorlator.appl.assessment;

public class ExamAccessChecker {
}
