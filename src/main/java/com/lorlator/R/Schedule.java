package com.lorlator.R;

/** The schedule a job is set to run on. */
public final class Schedule {
}
