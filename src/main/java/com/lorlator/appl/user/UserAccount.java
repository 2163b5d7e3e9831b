package com.lorlator.appl.user;

import com.google.common.base.Optional;
import com.lorlator.appl.user.name.UserName;
import com.lorlator.core.ContextManager;

import java.sql.Connection;

/** The account side of a user: key, manager, name record, photo setting and whether it is active. */
public class UserAccount {
    private final String id;
    private final String managerId;
    private final UserName nameRecord;
    private final boolean photoMode;
    private final boolean active;

    /**
     * Every field is set once here and never changed; no argument is checked.
     */
    public UserAccount(String id, String managerId, UserName nameRecord, boolean photoMode, boolean active) {
        this.id = id;
        this.managerId = managerId;
        this.nameRecord = nameRecord;
        this.photoMode = photoMode;
        this.active = active;
    }

    /** The account of the user with this person id, or null. */
    public static UserAccount find(ContextManager context, Connection connection, String userId) {
        User2 user = User2.find(context, connection, userId);
        // A missing user gives null here rather than an error, unlike load.
        return user == null ? null : user.getAccount();
    }

    /** The account of the user with this internal key (as a session holds it); fails when there is none. */
    public static UserAccount load(ContextManager context, Connection connection, String userId) {
        return User2.findByUid(context, connection, userId).getAccount();
    }

    public String getId() {
        return id;
    }

    /**
     * An empty manager id counts as none, so both "" and null give absent; any other value, even
     * spaces, is present.
     */
    public Optional<String> getManagerId() {
        return Optional.fromNullable(managerId == null || managerId.isEmpty() ? null : managerId);
    }

    public UserName getNameRecord() {
        return nameRecord;
    }

    /** Whether the user shows a photo. */
    public boolean getPhotoMode() {
        return photoMode;
    }

    public boolean isActive() {
        return active;
    }
}
