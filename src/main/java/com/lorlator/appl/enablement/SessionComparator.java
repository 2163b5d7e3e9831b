package com.lorlator.appl.enablement;

import java.util.Comparator;

/**
 * Orders sessions by their end date, those without one last, then by session code.
 */
final class SessionComparator implements Comparator<LearningSession> {
    @Override
    public int compare(LearningSession a, LearningSession b) {
        if (a.getEndDate() != null && b.getEndDate() != null) {
            int c = a.getEndDate().compareTo(b.getEndDate());
            if (c != 0) {
                return c;
            }
        } else if (a.getEndDate() != null) {
            return -1;
        } else if (b.getEndDate() != null) {
            return 1;
        }
        // Codes compare as text, so "S10" sorts before "S2", and a null code compares as the
        // string "null".
        return String.valueOf(a.getSessionCode()).compareTo(String.valueOf(b.getSessionCode()));
    }
}
