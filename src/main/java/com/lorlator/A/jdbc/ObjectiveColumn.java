package com.lorlator.A.jdbc;

/** The param that {@link ValueList#ofSqlType} makes: SQL NULL of the given java.sql.Types type. */
class ObjectiveColumn extends NullParam {

    ObjectiveColumn(int sqlType) {
        // Adds nothing to NullParam; only the type code it is given matters.
        super(sqlType);
    }
}
