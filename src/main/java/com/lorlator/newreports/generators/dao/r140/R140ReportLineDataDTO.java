package com.lorlator.newreports.generators.dao.r140;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/** One line of report R140: a header, a competency line with one cell per user, or a total. */
@Getter
@Setter
@NoArgsConstructor
public class R140ReportLineDataDTO {
    private String title;
    private String subtitle;
    private String prefix;
    private String suffix;
    private String label;
    private String rowNumber;
    private boolean header;
    private boolean total;
    private List<String> cells = new ArrayList<>();

    /** The line of the competency, with its texts. */
    public R140ReportLineDataDTO(R140CompetencyDTO competency) {
        // Only the display texts are copied. Label, row number and cells start unset, and header
        // and total start false.
        this.title = competency.getTitle();
        this.subtitle = competency.getSubtitle();
        this.prefix = competency.getPrefix();
        this.suffix = competency.getSuffix();
    }
}
