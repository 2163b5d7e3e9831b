package com.lorlator.orgsync;

import com.lorlator.appl.user.User2;
import com.lorlator.command.TaskContext2;

import java.util.Map;

/** Who changes an organisation and how: the task context of the acting user, the user it is done for and the change. */
public class UserAccessContext {

    private final TaskContext2 context;
    private final User2 user;
    private final OrganizationChange change;

    public UserAccessContext(TaskContext2 context, User2 user, OrganizationChange change) {
        this.context = context;
        this.user = user;
        this.change = change;
    }

    /** The user who makes the change. */
    public User2 getActor() {
        // The actor comes from the task context, so it can differ from the user passed to the
        // constructor.
        return context.getUser();
    }

    /** The user the change is made for. */
    public User2 getUser() {
        return user;
    }

    /** The values of the organisation from the parameters (the first value of each), with the id of the change when they give none. */
    public Map<String, Object> toValues(Map<String, String[]> parameters) {
        // A linked map keeps the parameters' order.
        Map<String, Object> values = new java.util.LinkedHashMap<>();
        if (parameters != null) {
            for (Map.Entry<String, String[]> e : parameters.entrySet()) {
                String[] v = e.getValue();
                // Only the first value of each parameter is kept; for example {"name": ["A", "B"]}
                // gives name A. A missing or empty array gives null.
                values.put(e.getKey(), v == null || v.length == 0 ? null : v[0]);
            }
        }
        // An "id" among the parameters wins; the change's id only fills a missing or null one.
        if (values.get("id") == null && change.getOrganizationId() != null) {
            values.put("id", change.getOrganizationId());
        }
        return values;
    }
}
