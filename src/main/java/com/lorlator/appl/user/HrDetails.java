/*
 * Immutable holder of a user's HR values, filled once through the constructor and read by getters.
 * The nested enum maps the stored one-letter employment code to a status and back.
 */
package com.lorlator.appl.user;

import java.util.Date;

/** The HR data of a user: employment, place of work and the date of return from leave. */
public class HrDetails {
    private final String location;
    private final String taxLocation;
    private final String regOrTemp;
    private final String fullOrPart;
    private final String consultant;
    private final String language;
    /**
     * When it comes from fromCode it is never null, since unmatched codes give UNKNOWN.
     */
    private final EmploymentStatus employmentStatus;
    private final Date returnDate;

    public HrDetails(String location, String taxLocation, String regOrTemp, String fullOrPart, String consultant,
            String language, EmploymentStatus employmentStatus, Date returnDate) {
        this.location = location;
        this.taxLocation = taxLocation;
        this.regOrTemp = regOrTemp;
        this.fullOrPart = fullOrPart;
        this.consultant = consultant;
        this.language = language;
        this.employmentStatus = employmentStatus;
        this.returnDate = returnDate;
    }

    public String getLocation() {
        return location;
    }

    public String getTaxLocation() {
        return taxLocation;
    }

    public String getRegOrTemp() {
        return regOrTemp;
    }

    public String getFullOrPart() {
        return fullOrPart;
    }

    public String getConsultant() {
        return consultant;
    }

    public String getLanguage() {
        return language;
    }

    public EmploymentStatus getEmploymentStatus() {
        return employmentStatus;
    }

    public Date getReturnDate() {
        return returnDate;
    }

    /** Employment status, stored by its one-letter code. */
    public enum EmploymentStatus {
        /**
         * Blank or null input matches this empty code, and because UNKNOWN comes first it is
         * checked before the others.
         */
        UNKNOWN(""),
        ACTIVE("A"),
        LEAVE("L"),
        TERMINATED("T"),
        RETIRED("R");

        private final String code;

        EmploymentStatus(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        /** The status with this code (any case), or UNKNOWN. */
        public static EmploymentStatus fromCode(String code) {
            for (EmploymentStatus s : values()) {
                // Null becomes the empty string, and input is trimmed before a case-blind compare:
                // " l " trims to "l" and matches LEAVE, while null matches UNKNOWN.
                if (s.code.equalsIgnoreCase(code == null ? "" : code.trim())) {
                    return s;
                }
            }
            // Reached for any unmatched code, such as "X", so callers never get null.
            return UNKNOWN;
        }
    }
}
