package com.lorlator.appl.detail;

public class DetailItem {
}
