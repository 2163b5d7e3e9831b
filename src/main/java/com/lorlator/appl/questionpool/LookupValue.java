package com.lorlator.appl.questionpool;

import com.google.common.base.Function;

/**
 * A value of a lookup list (choice of a question, source of an article): id, code and display text.
 */
public class LookupValue {

    /** The text of a value. */
    public static final Function<LookupValue, String> TEXT_FN = new Function<LookupValue, String>() {
        @Override
        public String apply(LookupValue value) {
            // A null value throws; a null text is returned as null.
            return value.getText();
        }
    };

    /** The text shown for a value: its text, else its code. */
    public static final Function<LookupValue, String> DISPLAY_FN = new Function<LookupValue, String>() {
        @Override
        public String apply(LookupValue value) {
            // Blank text falls back to the code, as getLabel does.
            return value.getLabel();
        }
    };

    private final String id;
    private final String code;
    private final String text;
    private final int sequence;

    /**
     * A value made from text alone has no id or code, so getValue and getLabel both give the text.
     */
    public LookupValue(String text) {
        this(null, null, text, 0);
    }

    public LookupValue(String id, String code, String text, int sequence) {
        this.id = id;
        this.code = code;
        this.text = text;
        this.sequence = sequence;
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    public int getSequence() {
        return sequence;
    }

    /** The stored value: the code, else the text. */
    public String getValue() {
        // An empty code still wins over the text; only a null code falls back.
        return code != null ? code : text;
    }

    public String getLabel() {
        // Whitespace-only text counts as missing, e.g. text " " with code "A" gives "A".
        return text != null && !text.trim().isEmpty() ? text : code;
    }
}
