package com.lorlator.security;

/**
 * The framing that the X-Frame-Options response header allows.
 */
public enum FrameOption {
    /**
     * DENY and SAMEORIGIN have the names of the header's values.
     */
    DENY, SAMEORIGIN, ALLOW
}
