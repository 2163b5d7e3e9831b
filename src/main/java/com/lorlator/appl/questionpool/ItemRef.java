/*
 * Holds one question pool as a row of the pool table: id, parent id, name, code, prefix, scoring
 * defaults, question limit, auto-calculate flag, maintenance frequency and assignments. The pool
 * tree code fills it through the setters when it reads a row. It writes the defaults back from the
 * getters. The parent id links pools into a tree.
 */
package com.lorlator.appl.questionpool;

import java.util.ArrayList;
import java.util.List;

/**
 * A question pool: its place in the pool tree and its defaults.
 */
public class ItemRef {

    private String code;
    private String prefix;
    /**
     * The numeric defaults start at 0, and auto-calculation starts off, until they are set.
     */
    private float defaultAbility = 0;
    private int questionLimit = 0;
    private float defaultTolerance = 0;
    private boolean autoCalculate = false;
    /** How often the pool's questions are maintained (reviewed). */
    private com.lorlator.schedule.Frequency maintenanceFrequency;
    /**
     * Starts as an empty list, so getAssignments returns non-null until setAssignments is called.
     */
    private List<PoolAssignment> assignments = new ArrayList<>();
    /**
     * Set only by the id constructor. The no-argument constructor leaves it 0, and no setter
     * changes it.
     */
    private int id;
    /**
     * 0 marks a pool with no parent. The tree walks stop once the parent id is not above 0.
     */
    private int parentId = 0;
    private String name;

    public ItemRef(int id) {
        this.id = id;
    }

    public ItemRef() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public float getDefaultAbility() {
        return defaultAbility;
    }

    public void setDefaultAbility(float defaultAbility) {
        this.defaultAbility = defaultAbility;
    }

    public com.lorlator.schedule.Frequency getMaintenanceFrequency() {
        return maintenanceFrequency;
    }

    public void setMaintenanceFrequency(com.lorlator.schedule.Frequency maintenanceFrequency) {
        this.maintenanceFrequency = maintenanceFrequency;
    }

    public int getQuestionLimit() {
        return questionLimit;
    }

    public void setQuestionLimit(int questionLimit) {
        this.questionLimit = questionLimit;
    }

    public float getDefaultTolerance() {
        return defaultTolerance;
    }

    public void setDefaultTolerance(float defaultTolerance) {
        this.defaultTolerance = defaultTolerance;
    }

    public boolean isAutoCalculate() {
        return autoCalculate;
    }

    public void setAutoCalculate(boolean autoCalculate) {
        this.autoCalculate = autoCalculate;
    }

    public List<PoolAssignment> getAssignments() {
        return assignments;
    }

    public void setAssignments(List<PoolAssignment> assignments) {
        this.assignments = assignments;
    }

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
