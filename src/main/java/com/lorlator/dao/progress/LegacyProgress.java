package com.lorlator.dao.progress;

public class LegacyProgress {
}
