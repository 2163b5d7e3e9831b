/*
 * Wraps one training-history import as a connection task. The history is held as a plain object
 * and is cast to a TrainingHistory only when perform runs. It is then passed with that connection
 * to the importer.
 */
package com.lorlator.traininghistory.sync;

import com.lorlator.hierarchy.ConnectionTask;
import com.netdimensions._2010._03.traininghistory.TrainingHistory;

import java.sql.Connection;

/** Imports a training history on the connection it is run with. */
final class DescendantTraversal implements ConnectionTask<Void> {
    private final TrainingHistoryImporter importer;
    private final Object history;

    DescendantTraversal(TrainingHistoryImporter importer, Object history) {
        this.importer = importer;
        this.history = history;
    }

    @Override
    public Void perform(Connection connection) {
        // A history that is not a TrainingHistory fails here with a ClassCastException.
        TrainingHistoryImporter.importHistoryOf(importer, connection, (TrainingHistory) history);
        return null;
    }
}
