package com.lorlator.dao.appl.manager;

public class CompetencyDrillDownDao {
}
