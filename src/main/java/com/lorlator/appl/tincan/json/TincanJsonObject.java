package com.lorlator.appl.tincan.json;

/**
 * The object of an xAPI statement in JSON form: an activity, or an agent.
 */
public class TincanJsonObject {

    /**
     * Holds the fields of both an activity and an agent; which ones are set depends on objectType.
     */
    private String objectType;
    private String id;
    private TincanJsonDefinition definition;
    private String name;
    private String mbox;
    private TincanJsonAccount account;

    public String getObjectType() {
        return objectType;
    }

    public String getId() {
        return id;
    }

    public TincanJsonDefinition getDefinition() {
        return definition;
    }

    public String getName() {
        return name;
    }

    public String getMbox() {
        return mbox;
    }

    public TincanJsonAccount getAccount() {
        return account;
    }
}
