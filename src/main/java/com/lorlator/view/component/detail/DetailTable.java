package com.lorlator.view.component.detail;

public class DetailTable {
}
