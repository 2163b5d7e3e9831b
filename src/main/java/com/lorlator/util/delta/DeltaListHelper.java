package com.lorlator.util.delta;

import org.apache.ecs.html.Input;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

/**
 * Lets a user add rows to a list of fields: the template row is copied, its input emptied and its
 * name and id counted up, each time the template input is filled in.
 */
public class DeltaListHelper {
    /** Style class of a table whose rows can be added to. */
    public static final String TABLE_CLASS = "deltaList";

    /**
     * Null until setTemplate; appendScript writes nothing without a template whose id is set.
     */
    private Input template;

    public DeltaListHelper() {
    }

    /** Marks the table as one whose rows can be added to. */
    public static void prepare(Table table) {
        table.setClass(TABLE_CLASS);
    }

    /** The input of the row that is copied. */
    public void setTemplate(Input input) {
        this.template = input;
    }

    /** Appends the script adding a copy of the row when its input was filled in. */
    public void appendScript(StringBuilder buffer, TR row) {
        String id = template == null ? null : template.getAttribute("id");
        // Without an id the script could not find the input, so nothing is appended.
        if (id == null || id.isEmpty()) {
            return;
        }
        // next() counts up the trailing digits and keeps their width, e.g. item09 gives item10 and
        // item gives item1. Each copy watches its own input, and an input adds one copy only, the
        // first time it gets a value. Single quotes in the id are escaped so it stays inside the
        // script string.
        buffer.append("<script type=\"text/javascript\">(function(){")
                .append("function next(s){var m=s.match(/^(.*?)(\\d+)$/);if(!m)return s+'1';")
                .append("var n=String(parseInt(m[2],10)+1);while(n.length<m[2].length)n='0'+n;return m[1]+n;}")
                .append("function watch(input){input.addEventListener('change',function h(){if(!input.value)return;")
                .append("input.removeEventListener('change',h);var row=input.closest('tr');var copy=row.cloneNode(true);")
                .append("var i=copy.querySelector('input');i.value='';i.id=next(input.id);if(input.name)i.name=next(input.name);")
                .append("row.parentNode.insertBefore(copy,row.nextSibling);watch(i);});}")
                .append("var first=document.getElementById('").append(id.replace("'", "\\'")).append("');if(first)watch(first);")
                .append("})();</script>");
    }
}
