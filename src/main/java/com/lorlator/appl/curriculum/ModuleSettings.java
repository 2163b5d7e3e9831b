package com.lorlator.appl.curriculum;

/**
 * The settings of a module of a curriculum course: its name, label, type and maximum score.
 */
public class ModuleSettings {
    private final String name;
    private final String label;
    private final ItemType type;
    private final float maxScore;

    /**
     * maxScore is not checked, so a zero or negative value is kept unchanged.
     */
    public ModuleSettings(String name, String label, ItemType type, float maxScore) {
        this.name = name;
        this.label = label;
        this.type = type;
        this.maxScore = maxScore;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public ItemType getType() {
        return type;
    }

    public float getMaxScore() {
        return maxScore;
    }
}
