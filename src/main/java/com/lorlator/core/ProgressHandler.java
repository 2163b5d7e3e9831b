package com.lorlator.core;

import com.lorlator.appl.esignature.ESignature;
import com.lorlator.appl.transcript.ProgressUpdate;
import com.lorlator.appl.transcript.TranscriptEntry2;
import com.lorlator.appl.user.User2;
import com.lorlator.dao.progress.ProgressDao;

import java.sql.Connection;

/** Records the progress a learner made in a transcript entry. */
public class ProgressHandler {

    private final User2 learner;

    public ProgressHandler(final User2 learner) {
        this.learner = learner;
    }

    /**
     * Stores the progress, score and time spent of the entry as an attempt of the learner (or, without one,
     * of the given user), signed with the signature; false when the entry has no transcript row.
     */
    public boolean submit(final ContextManager context, final Connection connection, final ESignature signature,
            final TranscriptEntry2 entry, final ProgressUpdate update, final User2 user) {
        // The learner given at construction wins; the user of the call is used only when there is
        // no learner.
        final User2 owner = learner != null ? learner : user;
        // When neither is set, a null owner id is passed on. The result is true only when save
        // reports at least one row.
        return new ProgressDao(connection).save(owner == null ? null : owner.getId(), entry, true, signature) > 0;
    }
}
