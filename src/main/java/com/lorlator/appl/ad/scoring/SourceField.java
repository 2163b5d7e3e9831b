package com.lorlator.appl.ad.scoring;

import com.lorlator.appl.questionpool.types.FieldType;

/**
 * Question field with choices taken from a lookup source answers.
 */
public class SourceField extends FieldType {

    /**
     * Type code that the no-argument constructor passes to FieldType.
     */
    public static final int CODE = 6;

    public SourceField() {
        super(CODE);
    }

    /**
     * Takes any code; CODE is only the default.
     */
    public SourceField(int code) {
        super(code);
    }
}
