package com.lorlator.appl.user.search;

import com.lorlator.appl.user.name.UserName;

/** A user found in the search index, filled field by field from the index record. */
public class UserBuilder extends UserRecord {
    private String userId;
    private String key;
    private UserName name;
    private String detail;

    /**
     * The id and key are fixed here and cannot change, while the name and detail stay null until
     * they are set.
     */
    public UserBuilder(String userId, String key) {
        this.userId = userId;
        this.key = key;
    }

    public String getUserId() {
        return userId;
    }

    /** The index key of the user. */
    public String getKey() {
        return key;
    }

    public UserName getName() {
        return name;
    }

    public void setName(UserName name) {
        this.name = name;
    }

    /** Extra text shown with the name, such as the job title. */
    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
