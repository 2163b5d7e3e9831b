package com.lorlator.appl.catalog.entry;

import lombok.Getter;
import lombok.Setter;

/**
 * The options of a catalog entry that its settings let be stored, and its base value.
 */
@Getter
@Setter
public class EntryRecord {
    /**
     * option1 to option16 and baseValue are the same slots that EntryValues has, so keep the two
     * classes in step.
     */
    private String option1;
    private String option2;
    private String option3;
    private String option4;
    private String option5;
    private String option6;
    private String option7;
    private String option8;
    private String option9;
    private String option10;
    private String option11;
    private String option12;
    private String option13;
    private String option14;
    private String option15;
    private String option16;
    private String baseValue;
}
