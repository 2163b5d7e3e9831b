/*
 * Checked exception thrown when a submitted password does not match, carrying a class-wide
 * messages array read and replaced through static accessors.
 */
package com.lorlator.auth.login;

public final class InvalidCredentialsException extends Exception {

    private static final long serialVersionUID = 1L;

    private static String[] messages;

    static {
        if (getMessages() != null) {
            setMessages(new String[3]);
        }
    }

    public static String[] getMessages() {
        return messages;
    }

    /**
     * Replaces the one array shared by every caller.
     */
    public static void setMessages(String[] messages) {
        InvalidCredentialsException.messages = messages;
    }
}
