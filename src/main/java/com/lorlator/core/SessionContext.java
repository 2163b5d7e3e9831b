package com.lorlator.core;

import com.lorlator.appl.user.User2;

/**
 * The session a piece of work is done in: who does it, and where new ids come from.
 */
public interface SessionContext {

    /** The user the work is done for. */
    User2 getUser();

    IdGenerator getIdGenerator();

    /** New ids as text. */
    interface TextIds {
        String nextId();
    }

    /** Where new ids come from, as text: {@link IdGenerator#newId()} of {@link #getIdGenerator()}. */
    default TextIds idGenerator() {
        // The generator is fetched once, when idGenerator is called. Every later nextId uses that
        // same generator.
        IdGenerator generator = getIdGenerator();
        return generator::newId;
    }

    /** New session ids, one for each call of next(). */
    default java.util.Iterator<String> getSessionIds() {
        final TextIds ids = idGenerator();
        return new java.util.Iterator<String>() {
            @Override
            public boolean hasNext() {
                // The iterator never runs out, so a loop over it ends only through a break.
                return true;
            }

            @Override
            public String next() {
                // Each call of next() takes a fresh id.
                return ids.nextId();
            }
        };
    }

    /** The account the work is done for: the user. */
    default User2 getAccount() {
        return getUser();
    }

    /** The domain of the user, or null. */
    default String getDomainId() {
        return getUser() == null ? null : getUser().getDomainId();
    }

    /** The organization (domain) of the user, or null. */
    default com.lorlator.appl.organization.Organization2 getOrganization() {
        return getUser() == null ? null : getUser().getDomain();
    }

    /** The user logged in to the session: the user. */
    default User2 getLoginUser() {
        return getUser();
    }

    /**
     * Gives the same user as getUser, getAccount and getLoginUser.
     */
    default User2 getCurrentUser() {
        return getUser();
    }
}
