package com.lorlator.tx.catalog;

import com.lorlator.appl.Course;
import com.lorlator.appl.esignature.ESignature;
import com.lorlator.dao.localized.LearningObjectDescriptor;
import com.lorlator.transaction.TransactionContext;

/**
 * Stores the language bundle of a learning object on its course and reloads the course.
 */
public class SetLearningObject {

    /**
     * Sets the descriptor as the course's bundle of its language and reloads the course.
     *
     * @param action    the editor action that asked for it; empty for a plain save
     * @param signature the electronic signature of the change, null when none is required
     */
    public void execute(String action, TransactionContext context, Course course, ESignature signature,
            LearningObjectDescriptor descriptor) {
        // The descriptor's own language id picks which bundle of the course it becomes.
        course.setLanguageBundle(descriptor.getLanguageId(), descriptor);
        // Reloads the course by id on the transaction's connection, so the reload runs within the
        // same transaction.
        context.getContextManager().getCourseManager().update(context.getConnection(), course.getCourseId());
    }
}
