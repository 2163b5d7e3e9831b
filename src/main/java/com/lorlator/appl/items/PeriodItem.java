package com.lorlator.appl.items;

import com.lorlator.appl.Course;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * A course offered over a period, for a target audience, valid until a date.
 */
@Getter
@Setter
public class PeriodItem extends Course {
    /**
     * Start and end are plain text; only validUntil is a Date.
     */
    private String start;
    private String end;
    private String targetAudience;
    private String freeText;
    private Date validUntil;
}
