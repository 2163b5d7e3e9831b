package com.lorlator.appl.forum;

import com.google.common.base.Predicate;

/** Whether a message is in use, so it may not be deleted. */
public class MessageInUsePredicate implements Predicate<RecordType> {
    private final ForumPostService service;

    public MessageInUsePredicate(ForumPostService service) {
        this.service = service;
    }

    @Override
    public boolean apply(RecordType record) {
        // Reads only the record's own flag; true means the message must stay.
        return record.isInUse();
    }
}
