/*
 * Holds the application context and the set of features a synchronization host offers. Request
 * handlers take both from it and copy the features before narrowing them to what a request allows.
 */
package com.lorlator.mekp.common.configuration;

import com.lorlator.core.ContextManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** What the synchronization host serves requests with: the application and the features it offers. */
public class MekpContext {
    private final ContextManager contextManager;
    private final Set<String> availableFeatures;

    public MekpContext(ContextManager contextManager, Set<String> availableFeatures) {
        this.contextManager = contextManager;
        // A null set becomes the empty set; otherwise the input is copied and wrapped read-only,
        // so later changes by the caller don't leak in and changes through the getter fail.
        this.availableFeatures = availableFeatures == null ? Collections.emptySet()
                : Collections.unmodifiableSet(new HashSet<>(availableFeatures));
    }

    public ContextManager getContextManager() {
        return contextManager;
    }

    public Set<String> getAvailableFeatures() {
        return availableFeatures;
    }
}
