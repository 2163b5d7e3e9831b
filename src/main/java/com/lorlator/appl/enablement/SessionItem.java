package com.lorlator.appl.enablement;

import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.user.User2;
import com.lorlator.model.ObjectType;

import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

/**
 * An item of a session (a test, survey or other learning object), identified by its code.
 */
@Getter
@Setter
public class SessionItem extends ChargeItem {
    private String itemCode;
    private String itemType;
    private String labelKey;
    private boolean mandatory;
    private boolean deleted;
    private boolean pending;
    private boolean selected;

    /** Fills in the type and title of the item from the learning object with its code. */
    public void load(java.sql.Connection connection) {
        com.lorlator.appl.Course object = com.lorlator.appl.ItemLoader.load(connection, itemCode);
        // An unknown code throws, with the code as the message.
        if (object == null) {
            throw new IllegalArgumentException(itemCode);
        }
        itemType = object.getType() == null ? null : object.getType().getCode();
        setTitle(object.getTitle());
    }

    /**
     * The score an item of the type counts with: the passing score of its learning object.
     *
     * @throws IllegalArgumentException when there is no such module or it is of another type
     */
    public static float computeScore(com.lorlator.appl.LearningObject object, String itemType) {
        // A null object also fails this test, so it throws the same exception.
        if (!(object instanceof com.lorlator.appl.Course)) {
            throw new IllegalArgumentException("No module for an item of type " + itemType);
        }
        com.lorlator.appl.Course module = (com.lorlator.appl.Course) object;
        // The type check is skipped when either type is null.
        if (itemType != null && module.getType() != null && !itemType.equals(module.getType().getCode())) {
            throw new IllegalArgumentException("Module " + module.getCourseKey() + " is not of type " + itemType);
        }
        return module.getScoreThreshold();
    }

    /** Whether the type, score or mandatory flag differ from those of the other item. */
    public boolean differsFrom(SessionItem other) {
        // Titles and other fields are not compared. other must not be null.
        return !Objects.equals(itemType, other.itemType) || !Objects.equals(getScore(), other.getScore())
                || mandatory != other.mandatory;
    }

    /** Whether the user may see the item. */
    public boolean isPermitted(User2 user, PermittedObjectPool pool) {
        // A null user is never permitted. The pool must not be null.
        return user != null && pool.isPermitted(ObjectType.LEARNING_OBJECT, itemCode);
    }

    @Override
    public boolean equals(Object o) {
        // Equality rests on the item code alone, so items with the same code count as one entry in
        // a set or as a map key.
        return o instanceof SessionItem && Objects.equals(itemCode, ((SessionItem) o).itemCode);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(itemCode);
    }
}
