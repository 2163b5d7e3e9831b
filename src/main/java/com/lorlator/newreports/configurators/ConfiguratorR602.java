/*
 * Describes one certifications report to the report framework: its option set, the generator that
 * produces it and where it is listed. buildOptions registers user, certification and date-range
 * options and then passes the set through Utility.withCommonOptions. createGenerator hands the
 * caller's formatter to a new GeneratorR602, and the report is filed under
 * ReportCategory.CERTIFICATIONS.
 */
package com.lorlator.newreports.configurators;

import com.lorlator.core.ContextManager;
import com.lorlator.core.ReportCategory;
import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportConfigurator;
import com.lorlator.newreports.ReportGenerator;
import com.lorlator.newreports.ReportOptions;
import com.lorlator.newreports.ReportOptions.ReportOption;
import com.lorlator.newreports.ReportOptionsKey;
import com.lorlator.newreports.Utility;
import com.lorlator.newreports.generators.GeneratorR602;

public class ConfiguratorR602
implements ReportConfigurator {
    private static final String reportName = "".intern();

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public ReportGenerator createGenerator(OutputFormatter outputFormatter) {
        return new GeneratorR602(outputFormatter);
    }

    @Override
    public ReportOptions buildOptions() {
        ReportOptions reportOptions = new ReportOptions(reportName, true);
        reportOptions.setOption(ReportOptionsKey.USERS, new ReportOptions.ReportOption(true, true));
        reportOptions.setOption(ReportOptionsKey.CERTIFICATIONS, new ReportOptions.ReportOption(true, false));
        reportOptions.setOption(ReportOptionsKey.DATE_RANGE, new ReportOptions.ReportOption(true, false));
        // Of the three configurators shown, only this one adds the shared options, and it returns
        // whatever Utility.withCommonOptions gives back for the set.
        return Utility.withCommonOptions(reportOptions);
    }

    @Override
    public ReportCategory getCategory() {
        return ReportCategory.CERTIFICATIONS;
    }

    @Override
    public boolean isApplicable(ContextManager contextManager) {
        // The context is not consulted, so the report is offered everywhere.
        return true;
    }
}
