package com.lorlator.appl.user;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

/** Kinds of change to a user profile, told to the listeners registered for them. */
public enum ChangeType {
    ADD,
    UPDATE,
    DELETE;

    /**
     * Copy-on-write lets listeners be added while a publish runs. Each publish goes over the list
     * as it was when that publish began. The list is shared by all constants.
     */
    private static final List<BiConsumer<ChangeType, UserProfile>> LISTENERS = new CopyOnWriteArrayList<>();

    public static void addListener(BiConsumer<ChangeType, UserProfile> listener) {
        LISTENERS.add(listener);
    }

    /** Tells every listener that this change was made to the profile. */
    public void publish(UserProfile profile) {
        for (BiConsumer<ChangeType, UserProfile> l : LISTENERS) {
            // A listener that throws keeps the listeners after it from being told.
            l.accept(this, profile);
        }
    }
}
