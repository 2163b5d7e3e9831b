package com.lorlator.core.mail.delivery;

/**
 * Whether and how notification mails are sent.
 */
public enum SendMode {
    /** As the settings say. */
    DEFAULT,
    /** Not at all. */
    NOT_SEND,
    /** One mail per session. */
    SEND_PER_SESSION
}
