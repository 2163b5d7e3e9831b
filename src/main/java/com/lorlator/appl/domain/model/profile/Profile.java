/*
 * Named list of profile entries exposed only through getters; no setter or constructor assigns its
 * fields.
 */
package com.lorlator.appl.domain.model.profile;

import com.lorlator.appl.user.ProfileEntry;

import java.util.List;

public class Profile {
    private List<ProfileEntry> entries;
    private String name;
    public List<ProfileEntry> getEntries() { return entries; }
    public String getName() { return name; }
}
