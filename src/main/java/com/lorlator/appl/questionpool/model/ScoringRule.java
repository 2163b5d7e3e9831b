package com.lorlator.appl.questionpool.model;

import com.lorlator.appl.assessment.response.ResponseEntry;
import com.lorlator.appl.resource.booking.Rule2;

/**
 * How the answers to a question are scored. A rule of a scoring template also has its id, label
 * and the area it covers.
 */
public class ScoringRule extends Rule2 {

    public ScoringRule() {
        // A plain rule has no id or label, and its area is zero on every side.
        this(null, null, 0, 0, 0, 0);
    }

    public ScoringRule(String id, String label, int left, int top, int right, int bottom) {
        super(id, label, left, top, right, bottom);
    }

    public String getLabel() {
        // The label is the name held by Rule2.
        return getName();
    }

    /** The response to store for the given answer. */
    public ResponseEntry createResponse(String answer) {
        // One entry that holds the answer as given.
        return new ResponseEntry(answer);
    }
}
