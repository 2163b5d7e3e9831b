package com.lorlator.view;

public class ErrorView {
}
