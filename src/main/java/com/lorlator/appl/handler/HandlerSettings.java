/*
 * A read-only holder of a content handler's label, maximum score (of any object type), name and
 * type.
 */
package com.lorlator.appl.handler;

public class HandlerSettings {
    private String label;
    private Object maxScore;
    private String name;
    private String type;
    public String getLabel() { return label; }
    public Object getMaxScore() { return maxScore; }
    public String getName() { return name; }
    public String getType() { return type; }
}
