/*
 * Carries the actor or authority of an xAPI statement as read from JSON. ActorConverter reads
 * these fields to pick and fill an agent or a group of the xAPI model.
 */
package com.lorlator.appl.tincan.json;

import java.util.List;

/**
 * An xAPI actor (agent or group) in JSON form.
 */
public class TincanJsonActor {

    /**
     * Static, so one array is shared by every actor rather than held per instance. It starts
     * empty, and setFlags replaces the whole array.
     */
    private static String[] flags = new String[0];

    private String objectType;
    private String name;
    private String mbox;
    private String mbox_sha1sum;
    private String openid;
    private TincanJsonAccount account;
    /**
     * The members of a group. It is null when the JSON gives none, and GroupConverter then builds
     * an empty member list.
     */
    private List<TincanJsonActor> member;

    public static String[] getFlags() {
        return flags;
    }

    public static void setFlags(String[] newFlags) {
        flags = newFlags;
    }

    /** True for a group (objectType "Group"). */
    public boolean isGroup() {
        // A case-sensitive match. Any other objectType, including null, counts as an agent when
        // ActorConverter chooses its converter.
        return "Group".equals(objectType);
    }

    public String getObjectType() {
        return objectType;
    }

    public String getName() {
        return name;
    }

    public String getMbox() {
        return mbox;
    }

    public String getMboxSha1sum() {
        return mbox_sha1sum;
    }

    public String getOpenid() {
        return openid;
    }

    public TincanJsonAccount getAccount() {
        return account;
    }

    public List<TincanJsonActor> getMember() {
        return member;
    }
}
