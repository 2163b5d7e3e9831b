package com.lorlator.view.catalog;

public class ESignatureSettingsView {
}
