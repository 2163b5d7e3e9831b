package com.lorlator.appl.report.export;

public class ExportSpec {
}
