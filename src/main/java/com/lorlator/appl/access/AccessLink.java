/*
 * Exposes two private flags, granted and groupLink, through getters only.
 */
package com.lorlator.appl.access;

public class AccessLink {
    private boolean granted;
    private boolean groupLink;
    public boolean isGranted() { return granted; }
    public boolean isGroupLink() { return groupLink; }
}
