package com.lorlator.util;

/** The schedule of payments of a priced learning. */
public interface PaymentPlan {
}
