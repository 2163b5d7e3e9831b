package com.lorlator.view;

public class BasePage {
}
