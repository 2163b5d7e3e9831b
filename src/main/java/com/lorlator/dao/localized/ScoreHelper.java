package com.lorlator.dao.localized;

public class ScoreHelper {
}
