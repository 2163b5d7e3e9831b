package com.lorlator.view.report;

public class GeneratedReport {
}
