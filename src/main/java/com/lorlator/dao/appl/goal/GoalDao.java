package com.lorlator.dao.appl.goal;

public class GoalDao {
}
