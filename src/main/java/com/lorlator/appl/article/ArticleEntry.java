package com.lorlator.appl.article;

import java.util.Date;

/**
 * A target of an article (organization, login page, learning space object) and when it shows there.
 */
public class ArticleEntry {

    private ObjectKind kind;
    private String targetId;
    /**
     * The dates are kept as given, not copied, so later changes to them by the caller show here.
     */
    private Date startTime;
    private Date endTime;

    public ArticleEntry(ObjectKind kind, String targetId, Date startTime, Date endTime) {
        this.kind = kind;
        this.targetId = targetId;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public ObjectKind getKind() {
        return kind;
    }

    public String getTargetId() {
        return targetId;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }
}
