package com.lorlator.view.component.event;

public class EventHandler {
}
