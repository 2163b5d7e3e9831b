package com.lorlator.appl.people.display;

import com.google.common.base.Function;
import com.lorlator.appl.user.User2;
import com.lorlator.appl.user.name.NameFormat;

/** The name of a user (or of whatever stands for one) in the name format. */
public class UserNameFunction implements Function<Object, String> {
    private final NameFormat format;

    public UserNameFunction(NameFormat format) {
        this.format = format;
    }

    @Override
    public String apply(Object user) {
        // A User2 is checked first. Other objects are shown by toString, and null as empty text.
        if (user instanceof User2) {
            return format.formatName(((User2) user).getUserName());
        }
        if (user instanceof com.lorlator.appl.user.name.UserName) {
            return format.formatName((com.lorlator.appl.user.name.UserName) user);
        }
        return user == null ? "" : user.toString();
    }
}
