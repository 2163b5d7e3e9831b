package com.lorlator.dao.localized;

public class StatusLog {
}
