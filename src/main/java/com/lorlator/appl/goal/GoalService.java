package com.lorlator.appl.goal;

public class GoalService {
}
