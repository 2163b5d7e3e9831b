package com.lorlator.appl;

public class ReportListItem {
}
