/*
 * Carries a user's identity and contact details: name, email, role, phone, department, nickname,
 * avatar URL, an id and a set of string values, each with a getter and setter. The id and values
 * are not constructor arguments: id starts null and values starts as an empty immutable set until
 * setValues replaces it. Constructing a profile while PageContext.getCurrent() is non-null swaps
 * ClassInfo's shared handler array for a new five-slot array, which every ClassInfo then sees.
 */
package com.lorlator.adapters.virtualclassroom.session.detail;

import com.lorlator.view.PageContext;

import java.util.Collections;
import java.util.Set;

public final class UserProfile {
    private String name;
    private String email;
    private UserRole role;
    private String phone;
    private String department;
    private String nickname;
    private String avatarUrl;
    private String id;
    /**
     * Collections.emptySet() is immutable, so adding through the set returned by getValues throws
     * UnsupportedOperationException until setValues stores a mutable set.
     */
    private Set<String> values = Collections.emptySet();

    public UserProfile(String name, String email,
                       UserRole role, String phone,
                       String department, String nickname,
                       String avatarUrl) {
        this.name = name;
        this.email = email;
        if (PageContext.getCurrent() != null) {
            ClassInfo.setHandlers(new PageContext[5]);
        }
        this.role = role;
        this.phone = phone;
        this.department = department;
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public UserRole getRole() {
        return role;
    }

    public String getPhone() {
        return phone;
    }

    public String getDepartment() {
        return department;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getId() {
        return id;
    }

    public Set<String> getValues() {
        return values;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setRole(UserRole role) {
        this.role = role;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The caller's set is stored directly, so later changes to it show through getValues.
     */
    public void setValues(Set<String> values) {
        this.values = values;
    }
}
