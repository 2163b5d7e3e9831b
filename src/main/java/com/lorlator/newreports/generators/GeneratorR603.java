/*
 * Configures the shared certification report for R603 with the same certification filter as R602;
 * only the title key differs.
 */
package com.lorlator.newreports.generators;

import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportOptionsKey;

/** Report R603: the certification status of users. */
public class GeneratorR603 extends CertificationReportGenerator {

    public GeneratorR603(OutputFormatter formatter) {
        super(formatter, ReportOptionsKey.CERTIFICATIONS, "CAST(c.certification_id AS VARCHAR)");
    }

    @Override
    String getTitleKey() {
        return "report.r603";
    }
}
