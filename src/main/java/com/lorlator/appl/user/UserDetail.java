package com.lorlator.appl.user;

/** One value a profile field offers: its code, title and the type of the detail. */
public class UserDetail {
    /**
     * All three values are set once in the constructor and never change.
     */
    private final String code;
    private final String type;
    private final String title;

    public UserDetail(String code, String type, String title) {
        this.code = code;
        this.type = type;
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }
}
