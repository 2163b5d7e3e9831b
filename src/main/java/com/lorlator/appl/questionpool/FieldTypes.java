package com.lorlator.appl.questionpool;

import com.lorlator.appl.ad.scoring.BasicField;
import com.lorlator.appl.ad.scoring.ChoiceField;
import com.lorlator.appl.ad.scoring.LinkedField;
import com.lorlator.appl.ad.scoring.NumberField;
import com.lorlator.appl.ad.scoring.SourceField;
import com.lorlator.appl.ad.scoring.TextField;
import com.lorlator.appl.questionpool.types.FieldType;

/**
 * The question field kinds by their codes.
 */
public final class FieldTypes {

    private FieldTypes() {
    }

    /** The field kind of the code; unknown codes are plain fields. */
    public static FieldType forType(int code) {
        // Each call makes a new instance; nothing is shared or cached.
        switch (code) {
            case ChoiceField.CODE:
                return new ChoiceField();
            case TextField.CODE:
                return new TextField();
            case SourceField.CODE:
                return new SourceField();
            case LinkedField.CODE:
                return new LinkedField();
            case NumberField.CODE:
                return new NumberField();
            default:
                // Any code without its own kind becomes a plain field that keeps the code.
                return new BasicField(code);
        }
    }

    public static FieldType forCode(int code) {
        return forType(code);
    }

    /** The name of the field kind of a code given as text. */
    public static String format(String code) {
        if (code == null || code.trim().isEmpty()) {
            return "";
        }
        try {
            return typeName(Integer.parseInt(code.trim()));
        } catch (NumberFormatException e) {
            // Text that is not a number comes back unchanged, untrimmed.
            return code;
        }
    }

    public static String typeName(int code) {
        String name = forType(code).getClass().getSimpleName();
        // Drops the trailing "Field" from the class name, e.g. ChoiceField gives "Choice" and an
        // unknown code gives "Basic".
        return name.substring(0, name.length() - "Field".length());
    }

    /** Cuts the text to at most max characters, ending it with "..." when cut. */
    public static String abbreviate(String text, int max) {
        if (text == null || text.length() <= max) {
            return text;
        }
        // At most 3 characters leave no room for "...", so the text is only cut. For example,
        // "abcdefgh" with max 5 gives "ab...", and with max 2 gives "ab".
        return max <= 3 ? text.substring(0, max) : text.substring(0, max - 3) + "...";
    }

    /** The number in the text, 0 for blank or invalid text. */
    public static int toInt(String text) {
        if (text == null || text.trim().isEmpty()) {
            return 0;
        }
        try {
            // Surrounding spaces are allowed, e.g. " 42 " gives 42.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
