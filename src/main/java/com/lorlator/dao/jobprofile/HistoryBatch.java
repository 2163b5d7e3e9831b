package com.lorlator.dao.jobprofile;

public class HistoryBatch {
}
