package com.lorlator.appl.learningpath;

/**
 * An item of a learning path that a visitor can walk.
 */
public interface LearningPathItem {
    void accept(LearningPathVisitor visitor);
}
