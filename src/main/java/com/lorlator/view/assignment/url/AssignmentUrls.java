package com.lorlator.view.assignment.url;

public class AssignmentUrls {
}
