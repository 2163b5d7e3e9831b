package com.lorlator.appl.questionpool;

import com.lorlator.transaction.TransactionContext;

/**
 * The pool tree levels a pool form posts: parameter "parentIds" holds the parent pool id of each
 * level, separated by commas.
 */
public final class PoolParameters {

    static final String PARENT_IDS = "parentIds";

    private PoolParameters() {
    }

    /**
     * Returns an empty array when the parameter is missing or blank. A part that is not a whole
     * number throws NumberFormatException. For example, " 3, 7" gives {3, 7}.
     */
    public static int[] read(TransactionContext tc) {
        String value = tc.getStringParameter(PARENT_IDS);
        if (value == null || value.trim().isEmpty()) {
            return new int[0];
        }
        String[] parts = value.split(",");
        int[] ids = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            ids[i] = Integer.parseInt(parts[i].trim());
        }
        return ids;
    }
}
