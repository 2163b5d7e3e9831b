package com.lorlator.appl;

import com.lorlator.appl.enablement.LearningSession;

/**
 * Visits the sessions of the catalog.
 */
public interface CatalogVisitor {

    /**
     * A VisitorException thrown here can propagate out of a session's accept.
     */
    void visit(LearningSession session) throws VisitorException;
}
