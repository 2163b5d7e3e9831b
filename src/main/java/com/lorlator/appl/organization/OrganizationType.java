package com.lorlator.appl.organization;

/** How a user belongs to an organisation; the code is stored with the membership. */
public enum OrganizationType {
    HOME(1),
    MEMBER(2),
    ADMINISTERED(3);

    /**
     * The code is stored, so changing one changes the meaning of stored rows.
     */
    private final int code;

    OrganizationType(int code) {
        this.code = code;
    }

    public int getCode() { return code; }

    /** The types that make a user a member of an organisation. */
    public static OrganizationType[] memberTypes() {
        // ADMINISTERED alone does not make a user a member.
        return new OrganizationType[] {HOME, MEMBER};
    }
}
