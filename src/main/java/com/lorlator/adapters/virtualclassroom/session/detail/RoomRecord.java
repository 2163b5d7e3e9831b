package com.lorlator.adapters.virtualclassroom.session.detail;

/** The recording kept of a virtual classroom room. */
public class RoomRecord {
}
