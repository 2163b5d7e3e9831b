package com.lorlator.appl.user;

import com.lorlator.appl.user.name.UserName;
import com.lorlator.core.ContextManager;
import com.lorlator.txserver.LicenseTotalUsersLimitException;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.OptionalInt;

/** A user account as the setup and the catalog see it: {@link User2} with creation data and group memberships. */
public class User extends User2 {
    public User() {
        super();
    }

    private User(User2 loaded) {
        super(loaded);
    }

    /** The user with this person id, or null. */
    public static User find(ContextManager context, Connection connection, String userId) {
        User2 user = User2.find(context, connection, userId);
        return user == null ? null : new User(user);
    }

    public UserName getName() {
        return getUserName();
    }

    public void setFirstName(String name) {
        set("first_name", name);
    }

    public void setLastName(String name) {
        set("last_name", name);
    }

    public void setEmail(String email) {
        set("email", email);
    }

    public void setJobTitle(String title) {
        set("job_title", title);
    }

    /**
     * The status is stored as its ordinal, so the order of the constants decides the stored value.
     */
    public void setStatus(UserStatus status) {
        set("status", status.ordinal());
    }

    public void setCreationDate(Timestamp date) {
        set("created_date", date);
    }

    public Memberships getMemberships() {
        // A new view on each call; it reads the current column values.
        return new Memberships();
    }

    public UserOrganization getUserOrganization() {
        return new UserOrganization();
    }

    /**
     * Saves the user. A user not yet stored needs a free place in the licence; no licensed user count
     * is known to this class, so adding users is refused.
     *
     * @param changedBy the user making the change
     * @param touch also set the date of change
     * @param organizationNumber number of the organisation the user is created in, if any
     */
    public void save(ContextManager context, Connection connection, User2 changedBy, boolean touch, OptionalInt organizationNumber) {
        // A user counts as stored only when the id is not empty and a row with it exists.
        // Otherwise the save is refused before anything is written.
        boolean stored = !getId().isEmpty() && User2.findByUid(context, connection, getId()) != null;
        if (!stored) {
            throw new LicenseTotalUsersLimitException("The licence allows no further users");
        }
        // This always updates, never inserts, and writes only the columns changed since the last
        // load or save.
        save(context, connection, false, touch);
    }

    /** The user groups the user belongs to. */
    public class Memberships {
        public List<String> getGroups() {
            String ids = str("group_ids");
            // An empty column gives an empty list, where split would have given one empty string.
            // Ids are not trimmed. Each call returns a new list that the caller may change.
            return ids.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(ids.split(",")));
        }
    }

    /** The user's place in the organisation tree. */
    public class UserOrganization {
        /** Puts the user into its home organisation, or into the root when it has none. */
        public void assign(Object options, Connection connection) {
            // Only a user without a home organisation is moved. When no root is found, nothing is
            // set.
            if (getOrgId().isEmpty()) {
                com.lorlator.appl.organization.Organization2 root = com.lorlator.appl.organization.Organization2.getRoot(connection);
                if (root != null) {
                    set("organization_id", root.getId());
                }
            }
            // This saves without a context and without touching the date of change. When no column
            // has changed, no statement runs.
            save(null, connection, false, false);
        }
    }
}
