/*
 * Wraps the text of a question's answer option. The TEXT function maps an option to that text, for
 * use with Guava collection transforms.
 */
package com.lorlator.appl.questionpool;

import com.google.common.base.Function;

/**
 * An answer option of a question.
 */
public class OptionValue {

    public static final Function<OptionValue, String> TEXT = new Function<OptionValue, String>() {
        @Override
        public String apply(OptionValue value) {
            return value.getText();
        }
    };

    private final String text;

    public OptionValue(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
