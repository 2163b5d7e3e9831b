package com.lorlator.appl.assessment;

/**
 * An assessment operation failed for the reason the message key names.
 */
public class MessageKeyException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String messageKey;

    public MessageKeyException(String messageKey) {
        // The key doubles as the exception message, so logs show the key.
        super(messageKey);
        this.messageKey = messageKey;
    }

    public String getMessageKey() {
        return messageKey;
    }
}
