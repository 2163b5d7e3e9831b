package com.lorlator.dao.jobprofile;

public class HistoryEntry {
}
