package com.lorlator.adapters.virtualclassroom.session.detail;

/** The room settings of a virtual classroom session. */
public class RoomConfig {
}
