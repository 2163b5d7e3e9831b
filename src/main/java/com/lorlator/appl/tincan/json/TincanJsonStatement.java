/*
 * Holds a whole xAPI statement as read from JSON, one field per statement property.
 */
package com.lorlator.appl.tincan.json;

/**
 * An xAPI statement in JSON form.
 */
public class TincanJsonStatement {

    private String id;
    /**
     * Converted through ActorConverter, so it can become an agent or a group.
     */
    private TincanJsonActor actor;
    private TincanJsonVerb verb;
    /**
     * An activity or an agent; StatementObjectConverter decides between them from its objectType.
     */
    private TincanJsonObject object;
    private TincanJsonResult result;
    private TincanJsonContext context;
    /**
     * The timestamp and stored time are kept as the JSON text, unparsed.
     */
    private String timestamp;
    private String stored;
    /**
     * The actor that vouches for the statement, in the same form as the statement's actor.
     */
    private TincanJsonActor authority;

    public String getId() {
        return id;
    }

    public TincanJsonActor getActor() {
        return actor;
    }

    public TincanJsonVerb getVerb() {
        return verb;
    }

    public TincanJsonObject getObject() {
        return object;
    }

    public TincanJsonResult getResult() {
        return result;
    }

    public TincanJsonContext getContext() {
        return context;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getStored() {
        return stored;
    }

    public TincanJsonActor getAuthority() {
        return authority;
    }
}
