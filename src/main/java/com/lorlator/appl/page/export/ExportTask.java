package com.lorlator.appl.page.export;

public class ExportTask {
}
