package com.lorlator.appl.catalogview;

public class EnrollmentAttributeFilter {
}
