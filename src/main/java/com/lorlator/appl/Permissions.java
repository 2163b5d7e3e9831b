package com.lorlator.appl;

/**
 * Permissions that can be granted to a role: the goal permissions, the menu functions whose access
 * level a role holds, and the single rights.
 */
public enum Permissions {
    /**
     * These constants carry no id of their own, unlike the nested enums.
     */
    CAREER_DEVELOPMENT_CENTER, DEVELOPMENT_GOAL, PERFORMANCE_AND_ORGANIZATION_GOAL, REVIEW_CAREER_DEVELOPMENT_CENTER,
    REVIEW_DEVELOPMENT_GOAL, REVIEW_PERFORMANCE_AND_ORGANIZATION_GOAL;

    /** Menu functions; the id is the key under which a role's access level is stored. */
    public enum MenuFunction {
        ACCOUNTS(1),
        ADDRESS_CHANGE(2),
        CAREER_DEVELOPMENT_CENTER(3),
        CATALOG_MANAGER(4),
        CATALOG_MENU(5),
        CATALOG_SEARCH(6),
        CERTIFICATIONS(7),
        CERTIFICATION_PROGRAMS(8),
        COMMUNICATE_MENU(9),
        COMMUNITY_MANAGER(10),
        COMPETENCY_MANAGER(11),
        CURRENT_LEARNING_MODULES(12),
        DIRECT_APPRAISER_REVIEW(13),
        ENROLLMENT_APPROVAL(14),
        ENROLLMENT_POLICY_EDITOR(15),
        EXAM_MANAGER(16),
        EXTERNAL_TRAINING_HISTORY(17),
        FORUM(18),
        GROUP_REVIEW(19),
        HOME_MENU(20),
        INSTRUCTOR(21),
        JOB_PROFILES(22),
        KNOWLEDGE_CENTER(23),
        MAIL(24),
        MANAGE_MENU(25),
        MESSAGE_BOARD(26),
        MODULE_EDITOR(27),
        MODULE_SESSION_EDITOR(28),
        MY_APPRAISAL(29),
        MY_TASKS(30),
        NEWS_MANAGER(31),
        NEWS_SEARCH(32),
        ORGANIZATION_REVIEW(33),
        OVERALL_STATUS(34),
        PASSWORD_CHANGE(35),
        PEER_COMMENTS(36),
        PERFORMANCE_APPRAISAL(37),
        PERSONAL_CALENDAR(38),
        PERSONAL_NOTEBOOK(39),
        PREFERENCES_MENU(40),
        PROFILE_SUMMARY(41),
        RECOMMENDATIONS(42),
        RECORDS_TRANSCRIPT(43),
        REPORT_MANAGER(44),
        REPOSITORY_MANAGER(45),
        REVIEW_MENU(46),
        RO_ALL_KINDS_OF_PAYMENT(47),
        RO_SHOW_TOP_LEVEL_OBJECTS_ONLY(48),
        SFTP_LOCATION(49),
        SKILLS(50),
        SKILLS_ASSESSMENTS(51),
        SYSTEM_ADMINISTRATION(52),
        TRAINING_PLAN(53),
        USER_MANAGER(54),
        USER_PREFERENCES(55),
        USER_SEARCH(56),
        WIKI_MENU(57);

        /**
         * The ids run from 1 to 57 in declaration order. Stored levels are keyed by id, not by
         * ordinal, so a new function needs a fresh id, and changing an id leaves the levels stored
         * under the old one unread.
         */
        private final int id;

        MenuFunction(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /** Rights that are either granted or not. */
    public enum Right {
        /**
         * AccessRights looks rights up in the same map as menu function ids, so 80 must differ
         * from every function id.
         */
        RO_SHOW_LEARNING_GROUP_BIOS(80);
        /** Key under which a role's grant is stored, after the 79 ids of appl.menu.MenuFunction. */
        private final int id;
        Right(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }
}
