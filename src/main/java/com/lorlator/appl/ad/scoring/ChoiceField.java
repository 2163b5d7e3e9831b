package com.lorlator.appl.ad.scoring;

import com.lorlator.appl.questionpool.types.FieldType;

/**
 * Question field with single or multiple choice answers.
 */
public class ChoiceField extends FieldType {

    /**
     * Type code that the no-argument constructor passes to FieldType.
     */
    public static final int CODE = 1;

    public ChoiceField() {
        super(CODE);
    }

    /**
     * Takes any code; CODE is only the default.
     */
    public ChoiceField(int code) {
        super(code);
    }
}
