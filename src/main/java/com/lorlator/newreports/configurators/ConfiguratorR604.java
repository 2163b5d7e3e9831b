/*
 * Describes a certifications report selected by certification groups rather than single
 * certifications. It has the same user, date-range, expired and inactive options as the R603
 * configurator, and createGenerator builds a GeneratorR604 around the caller's formatter.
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
import com.lorlator.newreports.generators.GeneratorR604;

public class ConfiguratorR604
implements ReportConfigurator {
    private static final String reportName = "".intern();

    @Override
    public ReportOptions buildOptions() {
        ReportOptions reportOptions = new ReportOptions(reportName, true);
        reportOptions.setOption(ReportOptionsKey.USERS, new ReportOptions.ReportOption(true, true));
        // CERTIFICATION_GROUPS takes the place of CERTIFICATIONS here and carries the same (true,
        // false) flags that option gets in R603.
        reportOptions.setOption(ReportOptionsKey.CERTIFICATION_GROUPS, new ReportOptions.ReportOption(true, false));
        reportOptions.setOption(ReportOptionsKey.DATE_RANGE, new ReportOptions.ReportOption(false, false));
        reportOptions.setOption(ReportOptionsKey.INCLUDE_EXPIRED, new ReportOptions.ReportOption(false, true));
        reportOptions.setOption(ReportOptionsKey.INCLUDE_INACTIVE, new ReportOptions.ReportOption(false, true));
        // There is no Utility.withCommonOptions call, so this method registers only the five
        // options set above.
        return reportOptions;
    }

    @Override
    public ReportGenerator createGenerator(OutputFormatter outputFormatter) {
        return new GeneratorR604(outputFormatter);
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public ReportCategory getCategory() {
        return ReportCategory.CERTIFICATIONS;
    }

    @Override
    public boolean isApplicable(ContextManager contextManager) {
        // Offered in every context.
        return true;
    }
}
