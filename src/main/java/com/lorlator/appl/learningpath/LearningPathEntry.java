package com.lorlator.appl.learningpath;

/**
 * The base of the module entries of a learning path.
 */
public abstract class LearningPathEntry {
}
