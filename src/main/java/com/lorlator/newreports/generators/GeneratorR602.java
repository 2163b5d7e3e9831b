/*
 * Configures the shared certification report for R602: it filters by the certifications option,
 * matching the certification id cast to text, and supplies its own title key.
 */
package com.lorlator.newreports.generators;

import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportOptionsKey;

/** Report R602: the certifications awarded in a date range. */
public class GeneratorR602 extends CertificationReportGenerator {

    public GeneratorR602(OutputFormatter formatter) {
        super(formatter, ReportOptionsKey.CERTIFICATIONS, "CAST(c.certification_id AS VARCHAR)");
    }

    @Override
    String getTitleKey() {
        return "report.r602";
    }
}
