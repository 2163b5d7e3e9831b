/*
 * The kinds of object an article can target, each carrying the table name that getTableName
 * returns.
 */
package com.lorlator.appl.article;

public enum ObjectKind {
    LEARNING_SPACE_OBJECT("learning_space_object"),
    LOGIN("login"),
    ORGANIZATION("organization");
    private final String tableName;

    ObjectKind(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }
}
