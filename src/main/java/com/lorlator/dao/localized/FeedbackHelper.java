package com.lorlator.dao.localized;

public class FeedbackHelper {
}
