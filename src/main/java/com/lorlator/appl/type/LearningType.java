package com.lorlator.appl.type;

public class LearningType {
}
