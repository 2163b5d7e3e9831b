package com.lorlator.view.component.detail;

public class DetailBox {
}
