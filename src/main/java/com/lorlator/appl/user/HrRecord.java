package com.lorlator.appl.user;

import com.lorlator.util.DateRange;

import java.sql.Timestamp;
import java.util.List;

/** HR values a user search filters on; blank or null fields don't filter. */
public class HrRecord {
    /**
     * This starts as UNKNOWN, not null. The other fields start null.
     */
    public HrDetails.EmploymentStatus employmentStatus = HrDetails.EmploymentStatus.UNKNOWN;
    public String fullOrPart;
    public String regOrTemp;
    public String consultant;
    public String language;
    public DateRange<Timestamp> returnDate;
    public List<String> locations;
    public List<String> taxLocations;
}
