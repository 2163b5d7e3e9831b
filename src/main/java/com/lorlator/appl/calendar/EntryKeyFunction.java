package com.lorlator.appl.calendar;

import com.google.common.base.Function;
import com.lorlator.util.Pair;

/** The mailbox and key of an entry, to find its appointment. */
class EntryKeyFunction implements Function<SyncEntry, Pair<String, String>> {
  @Override
  public Pair<String, String> apply(SyncEntry entry) {
    // Mailbox first, key second; the two together pick out one appointment.
    return Pair.of(entry.getMailboxAddress(), entry.getKey());
  }
}
