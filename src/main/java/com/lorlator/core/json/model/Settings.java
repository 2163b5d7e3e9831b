package com.lorlator.core.json.model;

/**
 * How the notifications of new active sessions are sent.
 */
public enum Settings {
    /** None are sent. */
    NOT_SEND,
    /** One notification per module (per owner address). */
    SEND_PER_MODULE,
    /** One notification per session. */
    SEND_ALL
}
