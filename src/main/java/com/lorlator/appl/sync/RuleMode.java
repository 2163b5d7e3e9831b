package com.lorlator.appl.sync;

/** Which records a course spec's query admits: any record, or only the ones that settle the spec. */
public enum RuleMode {
    UNRESTRICTED, COURSE_SPEC;
}
