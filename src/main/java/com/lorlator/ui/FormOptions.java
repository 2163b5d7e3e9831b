package com.lorlator.ui;

public class FormOptions {
}
