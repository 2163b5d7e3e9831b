package com.lorlator.appl.menu;

import com.lorlator.appl.user.User2;

/** The menu functions users may use. */
public class MenuService {

    /** The menu functions of the user. */
    public UserMenu forUser(User2 user) {
        return new UserMenu(user);
    }

    /** The menu functions one user may use. */
    public static final class UserMenu {
        private final User2 user;

        /**
         * Package-private, so a UserMenu is made only through forUser.
         */
        UserMenu(User2 user) {
            this.user = user;
        }

        public boolean allows(MenuFunction function) {
            // A null user is allowed nothing.
            return user != null && user.hasFunction(function);
        }
    }
}
