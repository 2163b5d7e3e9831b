/*
 * Question field type for free text answers; passes type code 2 unless another code is given.
 */
package com.lorlator.appl.ad.scoring;

import com.lorlator.appl.questionpool.types.FieldType;

/**
 * Question field with free text answers.
 */
public class TextField extends FieldType {

    public static final int CODE = 2;

    public TextField() {
        super(CODE);
    }

    public TextField(int code) {
        super(code);
    }
}
