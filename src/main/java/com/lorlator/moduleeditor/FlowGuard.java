package com.lorlator.moduleeditor;

public class FlowGuard {
}
