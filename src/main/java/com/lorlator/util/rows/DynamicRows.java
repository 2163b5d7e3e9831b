package com.lorlator.util.rows;

import org.apache.ecs.Element;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

/**
 * Lets a user add rows to a table of fields: a registered row is the template, copied with empty
 * inputs each time its wrapped input is filled in.
 */
public class DynamicRows {
    /** Style class of a table whose rows can be added to. */
    public static final String TABLE_CLASS = "dynamicRows";
    /** Style class of the wrapper of an input that adds a row when filled in. */
    public static final String TRIGGER_CLASS = "dynamicRowTrigger";

    public DynamicRows() {
    }

    /**
     * The script only looks in tables with this class, so call this for each table that should
     * grow.
     */
    public static void prepare(Table table) {
        table.setClass(TABLE_CLASS);
    }

    /** The input in a wrapper that adds a row when the input is filled in. */
    public Element wrap(Input input) {
        // The script finds the input through this wrapper's class; an input outside it adds no
        // rows.
        Div div = new Div();
        div.setClass(TRIGGER_CLASS);
        return div.addElement(input);
    }

    /** Appends the template row's script: filling its trigger input adds an empty copy of the row. */
    public void register(StringBuilder buffer, TR row) {
        // Watches the trigger in the last row of each prepared table. A copy has its inputs
        // emptied, checkboxes and radios unchecked and ids removed, so no id repeats. Each trigger
        // adds one copy, on its first filled value. Tables are looked up when the script runs, so
        // it must follow them in the page.
        buffer.append("<script type=\"text/javascript\">(function(){")
                .append("function watch(d){var input=d.querySelector('input');if(!input)return;")
                .append("input.addEventListener('change',function h(){if(!input.value)return;input.removeEventListener('change',h);")
                .append("var row=d.closest('tr');var copy=row.cloneNode(true);copy.querySelectorAll('input').forEach(function(i){")
                .append("if(i.type==='checkbox'||i.type==='radio'){i.checked=false;}else{i.value='';}i.removeAttribute('id');});")
                .append("row.parentNode.insertBefore(copy,row.nextSibling);watch(copy.querySelector('.").append(TRIGGER_CLASS).append("'));});}")
                .append("document.querySelectorAll('table.").append(TABLE_CLASS).append(" tr:last-child .").append(TRIGGER_CLASS)
                .append("').forEach(watch);")
                .append("})();</script>");
    }
}
