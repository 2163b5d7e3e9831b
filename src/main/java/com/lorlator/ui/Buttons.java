package com.lorlator.ui;

public class Buttons {
}
