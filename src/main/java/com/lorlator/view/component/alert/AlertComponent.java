package com.lorlator.view.component.alert;

public class AlertComponent {
}
