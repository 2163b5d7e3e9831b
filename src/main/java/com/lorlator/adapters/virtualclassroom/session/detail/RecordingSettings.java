package com.lorlator.adapters.virtualclassroom.session.detail;

/** How the sessions of a virtual class are recorded. */
public class RecordingSettings {
}
