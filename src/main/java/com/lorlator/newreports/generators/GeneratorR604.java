package com.lorlator.newreports.generators;

import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportOptionsKey;

/** Report R604: the certification status of users by certification group. */
public class GeneratorR604 extends CertificationReportGenerator {

    public GeneratorR604(OutputFormatter formatter) {
        // Selects by certification group, filtering on the group id instead of single
        // certifications.
        super(formatter, ReportOptionsKey.CERTIFICATION_GROUPS, "c.group_id");
    }

    @Override
    String getTitleKey() {
        return "report.r604";
    }
}
