package com.lorlator.view.organization;

public class FlowControl {
}
