package com.lorlator.orgsync;

import com.lorlator.appl.organization.OrganizationIndexer;
import com.lorlator.command.TaskContext2;
import com.lorlator.core.ContextManager;

/** Keeps the organisations a change task adds or changes in the search index of the application. */
class DescendantTraversal extends OrganizationIndexer {

    /**
     * The task context is not used; the indexer always works on the application's shared index
     * store.
     */
    DescendantTraversal(TaskContext2 context) {
        super(ContextManager.getInstance().getIndexStore());
    }
}
