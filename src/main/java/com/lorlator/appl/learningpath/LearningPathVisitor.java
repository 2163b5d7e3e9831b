package com.lorlator.appl.learningpath;

public class LearningPathVisitor {
}
