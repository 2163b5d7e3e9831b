package com.lorlator.appl.report.export;

import java.io.File;

public class ReportExporter {


  public ExportSpec createSpec(ReportDefinition arg0) {
    // LOGIC newreports/Scheduler.java:391: ExportSpec exportSpec = reportExporter.createSpec(profile);
  }

  public Object export(ExportSpec arg0, File arg1, String arg2) {
    // LOGIC newreports/Scheduler.java:393: reportExporter.export(exportSpec, targetFile, "");
  }
}
