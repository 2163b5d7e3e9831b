package com.lorlator.view.test.player;

public class AssessmentViews {
}
