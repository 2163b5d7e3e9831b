package com.lorlator.appl.user;

/** How the user chose the profile on the form: not at all (or wrongly), by volume id, by mail address or by account id. */
public enum ProfileSelectionStatus {
    /**
     * This one constant stands both for no choice made and for a failed one.
     */
    NONE_CHOSEN_OR_ERROR,
    BY_VOL,
    BY_MAIL,
    BY_ACID
}
