package com.lorlator.appl.ad.scoring;

import com.lorlator.appl.questionpool.types.FieldType;

/**
 * Question field with choices depending on another field answers.
 */
public class LinkedField extends FieldType {

    /**
     * Type code that the no-argument constructor passes to FieldType.
     */
    public static final int CODE = 7;

    public LinkedField() {
        super(CODE);
    }

    /**
     * Takes any code; CODE is only the default.
     */
    public LinkedField(int code) {
        super(code);
    }
}
