package com.lorlator.model;

import com.lorlator.core.UserSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The model of a picker choosing from a fixed list of items, kept with the user's session. */
public class ListModel extends PickerModel {
  private final List<Object> items;
  private UserSession session;

  public ListModel(String id, String name, String valueField, String displayField, String title, List<?> items,
      boolean multiple, boolean removable) {
    super(id, name, valueField, displayField, title, multiple, removable);
    // A null list becomes empty. Any other list is copied, so the caller's list may change freely.
    this.items = items == null ? new ArrayList<>() : new ArrayList<>(items);
  }

  public List<Object> getItems() {
    // A read-only view, so the items cannot be changed through it after construction.
    return Collections.unmodifiableList(items);
  }

  /** Keeps the model with the session, where the picker finds it on later requests. */
  public void bindSession(UserSession session) {
    this.session = session;
  }

  public UserSession getSession() {
    return session;
  }
}
