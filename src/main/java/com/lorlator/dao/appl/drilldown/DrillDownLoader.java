package com.lorlator.dao.appl.drilldown;

public class DrillDownLoader {
}
