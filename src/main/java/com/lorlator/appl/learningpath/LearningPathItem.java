package com.lorlator.appl.learningpath;

public interface LearningPathItem {
}
