package com.lorlator.appl.scope;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.appl.transcript.TranscriptIndex;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Resolves scopes: the codes of the items shared into the scope of a course node, and the keys of
 * the enrolments shared into the scope of a learner.
 */
public final class ScopeResolver {
    private ScopeResolver() {
    }

    /** The codes of the items within the scope of the node; empty when the node has no scope. */
    public static Set<String> resolve(ContextManager context, Connection connection, String nodeId) {
        // The LinkedHashSet drops duplicate codes and keeps them in the order the rows come back.
        return new LinkedHashSet<>(QueryRunner.queryForList("ScopeResolver.resolve", connection,
                "SELECT item_code FROM scope_item WHERE scope_id = ?", rs -> rs.getString(1), new StringParam(nodeId)));
    }

    /** The keys of the learner's enrolments that are shared into the learner's scope. */
    public static Set<String> resolveAll(ContextManager context, Connection connection, String userId) {
        // Duplicate keys are dropped; the order follows the rows returned.
        return new LinkedHashSet<>(QueryRunner.queryForList("ScopeResolver.resolveAll", connection,
                "SELECT enrollment_key FROM scope_enrollment WHERE user_id = ?", rs -> rs.getString(1),
                new StringParam(userId)));
    }

    /** The keys of the learner's transcript that are shared into the learner's scope. */
    public static Set<String> resolve(ContextManager context, Connection connection, String userId,
            TranscriptIndex transcript) {
        // Without a transcript the set is empty. Otherwise it holds every shared enrolment key of
        // the learner, whatever the transcript contains.
        return transcript == null ? new LinkedHashSet<>() : resolveAll(context, connection, userId);
    }
}
