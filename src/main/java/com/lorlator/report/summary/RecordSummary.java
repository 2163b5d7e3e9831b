package com.lorlator.report.summary;

/** The summary of a user's records of an item, as read by a row mapper of the query that makes it. */
public class RecordSummary {
}
