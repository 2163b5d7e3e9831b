package com.lorlator.util.background.task;

/** Who a background task or session record belongs to. */
public interface TaskOwner {
}
