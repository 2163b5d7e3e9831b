package com.lorlator.appl.forum;

/** Who may write in a forum: anyone may start threads and reply, only reply, or only read. */
public enum ForumMode {
    OPEN("O", true, true),
    REPLY_ONLY("R", false, true),
    READ_ONLY("N", false, false);

    private final String code;
    private final boolean newThreads;
    private final boolean replies;

    ForumMode(String code, boolean newThreads, boolean replies) {
        this.code = code;
        this.newThreads = newThreads;
        this.replies = replies;
    }

    public String getCode() {
        return code;
    }

    public boolean allowsNewThreads() {
        return newThreads;
    }

    public boolean allowsReplies() {
        return replies;
    }

    /** The mode with this code; READ_ONLY for an unknown code. */
    public static ForumMode fromCode(String code) {
        // Matching is exact and case-sensitive: "O" gives OPEN, "o" gives READ_ONLY. A null code
        // matches nothing, so it too gives READ_ONLY.
        for (ForumMode m : values()) {
            if (m.code.equals(code)) {
                return m;
            }
        }
        return READ_ONLY;
    }
}
