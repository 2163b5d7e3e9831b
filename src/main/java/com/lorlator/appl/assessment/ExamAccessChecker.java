package com.lorlator.appl.assessment;

import com.lorlator.core.SelectionState;
import com.lorlator.transaction.TransactionContext;

/** Checks on what the exam manager may show. */
public final class ExamAccessChecker {

    private ExamAccessChecker() {
    }

    /**
     * Whether the pool selection goes down to the category level: the reference and the category level hold a
     * pool or every pool, and so does the top level unless it is hidden (skills mode).
     */
    public static boolean isSelectionComplete(TransactionContext context, SelectionState selection) {
        // In skills mode the top level is hidden, so checking starts at level 2.
        final boolean topLevelShown = !context.getContextManager().getSettings().skillsMode.isSet();
        for (int level = topLevelShown ? 1 : 2; level <= 3; level++) {
            final int selected = selection.getSelected(level);
            // Any negative selection fails except ALL.
            if (selected < 0 && selected != SelectionState.ALL) {
                return false;
            }
        }
        return true;
    }
}
