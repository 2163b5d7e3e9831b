package com.lorlator.appl.user;

/** User data that may not be saved; the code names the error message. */
public class UserValidationException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int code;

    public UserValidationException(int code) {
        // The message carries only the code: 42 gives "User validation error 42".
        super("User validation error " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
