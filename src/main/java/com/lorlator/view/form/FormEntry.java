package com.lorlator.view.form;

public class FormEntry {
}
