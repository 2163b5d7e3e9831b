package com.lorlator.util;

import com.lorlator.appl.course.ChargeLine;

import java.util.Collections;
import java.util.List;

/** What a user may do about an offering: enroll, request enrollment or ask for approval, and what it costs. */
public final class EnrollmentOptions {
    private final boolean enroll;
    private final boolean request;
    private final boolean approval;
    private final List<ChargeLine> chargeLines;

    /**
     * The three permissions are independent; nothing here makes them exclusive.
     */
    public EnrollmentOptions(boolean enroll, boolean request, boolean approval, List<ChargeLine> chargeLines) {
        this.enroll = enroll;
        this.request = request;
        this.approval = approval;
        // A null list becomes empty, so getChargeLines never returns null; a given list is kept as
        // is, not copied.
        this.chargeLines = chargeLines == null ? Collections.emptyList() : chargeLines;
    }

    public boolean allowsEnroll() {
        return enroll;
    }

    public boolean allowsRequest() {
        return request;
    }

    public boolean allowsApproval() {
        return approval;
    }

    /** The charge lines of the enrollment. */
    public List<ChargeLine> getChargeLines() {
        return chargeLines;
    }
}
