package com.lorlator.tx.catalog;

import com.google.common.base.Function;
import com.lorlator.appl.enablement.LearningSession;

/**
 * The type a session is grouped under in the session editor: the value of its status.
 */
final class SessionTypeFunction implements Function<LearningSession, Integer> {

    private final EditSessionDetails editor;

    SessionTypeFunction(EditSessionDetails editor) {
        this.editor = editor;
    }

    @Override
    public Integer apply(LearningSession session) {
        // Groups by the status's integer code; a session without status fails with
        // NullPointerException.
        return session.getStatus().getCode();
    }
}
