package com.lorlator.appl.questionpool;

import java.util.Locale;

/**
 * A question as a report shows it in its columns: the category (the question pool) it belongs to, its text and the
 * code of its type.
 */
public class Column2 {

    /** The category of a question: the question pool it belongs to, named alike in every language. */
    public static final class Category {
        private final String name;

        public Category(String name) {
            // Null becomes empty, so getName never returns null.
            this.name = name == null ? "" : name;
        }

        /**
         * The locale is ignored: a pool's name is the same in every language.
         */
        public String getName(Locale locale) {
            return name;
        }
    }

    /** The text of a question. */
    public static final class Text {
        private final String value;

        public Text(String value) {
            // Null becomes empty, so getValue never returns null.
            this.value = value == null ? "" : value;
        }

        public String getValue() {
            return value;
        }
    }

    private final Category category;
    private final Text text;
    private final int typeCode;

    public Column2(String categoryName, String text, int typeCode) {
        this.category = new Category(categoryName);
        this.text = new Text(text);
        this.typeCode = typeCode;
    }

    /** The run-time question as a column: its pool, source text and type; null for none. */
    public static Column2 of(RuntimeFlags question) {
        // A null question gives a null column, not an empty one.
        return question == null ? null : new Column2(question.getPoolName(), question.getText(), question.getTypeCode());
    }

    public Category getCategory() {
        return category;
    }

    public Text getText() {
        return text;
    }

    public int getTypeCode() {
        return typeCode;
    }
}
