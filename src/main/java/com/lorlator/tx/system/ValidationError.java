/*
 * Value object of a message key and its arguments. Two errors are equal when their keys and their
 * arguments match element by element.
 */
package com.lorlator.tx.system;

import java.util.Arrays;
import java.util.Objects;

/**
 * A validation error: the bundle key of its message and the arguments of the message.
 */
public final class ValidationError {

    private final String messageKey;

    private final Object[] arguments;

    public ValidationError(String messageKey, Object... arguments) {
        this.messageKey = messageKey;
        // Null becomes an empty array, equal to passing no arguments. The clone keeps the caller's
        // later edits out of equality.
        this.arguments = arguments == null ? new Object[0] : arguments.clone();
    }

    public String getMessageKey() {
        return messageKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ValidationError)) {
            return false;
        }
        ValidationError other = (ValidationError) o;
        return Objects.equals(messageKey, other.messageKey) && Arrays.equals(arguments, other.arguments);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode works on elements, like Arrays.equals does, so equal errors hash alike.
        return 31 * Objects.hashCode(messageKey) + Arrays.hashCode(arguments);
    }

    @Override
    public String toString() {
        // Example: key "a.b" with arguments 1 and "x" gives a.b[1, x].
        return messageKey + Arrays.toString(arguments);
    }
}
