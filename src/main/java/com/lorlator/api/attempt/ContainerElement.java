/*
 * Holds an attempt's result container together with its candidate session GUID for use in a page;
 * its text form is the container's own.
 */
package com.lorlator.api.attempt;

import com.lorlator.store.ResultContainer;

/**
 * Page element holding the results of an attempt of a candidate session.
 */
final class ContainerElement {

    private final AttemptHandler handler;

    private final ResultContainer container;

    private final String candidateSessionGuid;

    ContainerElement(AttemptHandler handler, ResultContainer container, String candidateSessionGuid) {
        this.handler = handler;
        this.container = container;
        this.candidateSessionGuid = candidateSessionGuid;
    }

    public ResultContainer getContainer() {
        return container;
    }

    @Override
    public String toString() {
        // String.valueOf turns a null container into the text "null" rather than throwing.
        return String.valueOf(container);
    }
}
