package com.lorlator.util.table;

import org.apache.ecs.Element;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Table;

/** The look of the option tables of a form: the table's style class and a frame around marked cells. */
public class TableStyle {
    /** Style class of an option table. */
    public static final String TABLE_CLASS = "optionTable";
    /** Style class of the frame around a marked cell's content. */
    public static final String MARKED_CLASS = "optionMarked";

    public TableStyle() {
    }

    /** Gives the table the option table's style. */
    public static Table apply(Table table) {
        table.setClass(TABLE_CLASS);
        table.setCellPadding(2);
        table.setCellSpacing(0);
        return table;
    }

    /** The element in the frame of a marked cell. */
    public Element wrap(Element content) {
        Div div = new Div();
        div.setClass(MARKED_CLASS);
        return div.addElement(content);
    }
}
