package com.lorlator.appl.organization;

import com.lorlator.appl.user.User2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the organisation tree shows of one organisation for a user: whether it is the user's home
 * organisation and whether the user may change it. A user administers the organisations below
 * his or her own level.
 */
public class OrganizationDisplay {
    private final String organizationId;
    private boolean home;
    private boolean editable;
    private int level;

    public OrganizationDisplay(String organizationId) {
        this.organizationId = organizationId;
    }

    /** @param userLevel the level of the user's organisation; @param level the level of this one (0: top) */
    public void configure(User2 user, int userLevel, int level) {
        this.level = level;
        this.home = user != null && organizationId.equals(user.getOrgId());
        // Editable on the user's level or deeper: with userLevel 1, levels 1 and 2 are editable
        // and level 0 is not. With no user, the organisation is neither home nor editable.
        this.editable = user != null && level >= userLevel;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", organizationId);
        map.put("level", level);
        map.put("home", home);
        map.put("editable", editable);
        return map;
    }
}
