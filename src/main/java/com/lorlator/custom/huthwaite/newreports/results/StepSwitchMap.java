package com.lorlator.custom.huthwaite.newreports.results;

import com.lorlator.appl.user.SUPPORT;

/** The holder of a user of the survey report: the user and the support level shown for items without a status. */
final class StepSwitchMap {

    /** A user of the report. */
    static final class User {
        private final String userKey;
        private final SUPPORT support;

        User(String userKey, SUPPORT support) {
            this.userKey = userKey;
            this.support = support;
        }

        String getUserKey() {
            return userKey;
        }

        SUPPORT getSupport() {
            return support;
        }
    }

    /**
     * Set once by the constructor; nothing here checks it for null.
     */
    final User user;

    StepSwitchMap(User user) {
        this.user = user;
    }
}
