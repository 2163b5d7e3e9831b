package com.lorlator.adapters.virtualclassroom.integration.session.record;

/** The group the recordings of a virtual classroom session are filed under. */
public class RecordingGroup {
}
