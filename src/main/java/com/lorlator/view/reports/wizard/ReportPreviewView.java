package com.lorlator.view.reports.wizard;

public class ReportPreviewView {
}
