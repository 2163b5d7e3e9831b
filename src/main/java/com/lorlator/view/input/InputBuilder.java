package com.lorlator.view.input;

public class InputBuilder {
}
