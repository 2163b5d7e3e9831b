package com.lorlator.dao.enroll;

import com.google.common.base.Function;
import com.lorlator.appl.eligibility3.CourseSpec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The formatted name of a user in a listing, and, once derived for an entry, the entry it is
 * shown with; it collects the roster records of the user.
 */
public class nameFormatter {

  /** The key of the user the name belongs to. */
  public static final Function<nameFormatter, String> GET_KEY = name -> name.userKey;

  private final String listingId;
  private final String userKey;
  private final String formattedName;
  private final String entryId;
  private final List<RosterRecord> records = new ArrayList<>();

  public nameFormatter(String listingId, String userKey, String formattedName, String entryId) {
    this.listingId = listingId;
    this.userKey = userKey;
    this.formattedName = formattedName;
    this.entryId = entryId;
  }

  /** The same name shown with the entry of the listing code. */
  public nameFormatter derive(String code, String entryId) {
    // The code argument is not used. The copy keeps listing, user and name, takes the new entry id
    // and starts with its own copy of the records.
    nameFormatter derived = new nameFormatter(listingId, userKey, formattedName, entryId);
    derived.records.addAll(records);
    return derived;
  }

  /** Takes the roster records of the user. */
  public void assignRecords(List<RosterRecord> roster, CourseSpec spec) {
    // The records are replaced, not added to: a null roster leaves the list empty.
    records.clear();
    if (roster != null) {
      for (RosterRecord record : roster) {
        // A null user key takes every roster record.
        if (userKey == null || userKey.equals(record.getUserKey())) {
          records.add(record);
        }
      }
    }
  }

  /** Keeps one record per record id, the last one taken. */
  public void resolveRecords(List<RosterRecord> roster, CourseSpec spec) {
    List<RosterRecord> unique = new ArrayList<>();
    List<String> ids = new ArrayList<>();
    // The loop walks backwards so the last record of each id wins, and inserts at the front to
    // keep the original order. For example, ids A1, B, A2 become B, A2.
    for (int i = records.size() - 1; i >= 0; i--) {
      RosterRecord record = records.get(i);
      if (!ids.contains(record.getId())) {
        ids.add(record.getId());
        unique.add(0, record);
      }
    }
    records.clear();
    records.addAll(unique);
  }

  public List<RosterRecord> getRecords() {
    return Collections.unmodifiableList(records);
  }

  public String getFormattedName() {
    return formattedName;
  }

  public String getEntryId() {
    return entryId;
  }
}
