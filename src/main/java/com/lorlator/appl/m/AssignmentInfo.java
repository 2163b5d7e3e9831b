/*
 * Holds one awarded certificate of a learner. The three ids are fixed at construction, and the
 * award details are filled in afterwards by one chained call to award. Until then the award fields
 * are null and selfAwarded is false.
 */
package com.lorlator.appl.m;

import java.sql.Timestamp;

/** An awarded certificate (objective) of a learner, as loaded by AssignmentDao. */
public class AssignmentInfo {
    private final String id;
    private final String userId;
    private final String certificateId;
    /**
     * Starts as the user id. No shown method changes it, so learnerId() and userId() return the
     * same value.
     */
    private String learnerId;
    private String certTitle;
    private Timestamp awardedDate;
    private Timestamp expirationDate;
    private String comments;
    private boolean selfAwarded;
    private boolean latest;
    private String referenceId;
    private String referenceText;
    private String shareText;

    public AssignmentInfo(String id, String userId, String certificateId) {
        this.id = id;
        this.userId = userId;
        this.certificateId = certificateId;
        this.learnerId = userId;
    }

    public String id() { return id; }
    /**
     * Returns the same id as id(); both accessor styles are offered.
     */
    public String getId() { return id; }
    /** The title of the certificate the assignment awards. */
    public String getTitle() { return certTitle; }
    public String userId() { return userId; }
    public String certificateId() { return certificateId; }
    public String learnerId() { return learnerId; }
    /**
     * Returns the same field as getTitle.
     */
    public String certTitle() { return certTitle; }
    public Timestamp awardedDate() { return awardedDate; }
    public Timestamp expirationDate() { return expirationDate; }
    public String comments() { return comments; }
    public boolean isSelfAwarded() { return selfAwarded; }
    public boolean latest() { return latest; }

    /** Sets the award fields as read with the award; returns this. */
    public AssignmentInfo award(String certTitle, Timestamp awardedDate, Timestamp expirationDate, String comments,
            boolean selfAwarded, String referenceId, String referenceText, String shareText) {
        // Every award field is overwritten, nulls included, so a second call replaces all details
        // from the first.
        this.certTitle = certTitle;
        this.awardedDate = awardedDate;
        this.expirationDate = expirationDate;
        this.comments = comments;
        this.selfAwarded = selfAwarded;
        this.referenceId = referenceId;
        this.referenceText = referenceText;
        this.shareText = shareText;
        // Returning this lets a loader write, for example, new AssignmentInfo(id, user,
        // cert).award(...) in one expression.
        return this;
    }
    public String referenceId() { return referenceId; }
    public String referenceText() { return referenceText; }
    public String shareText() { return shareText; }
}
