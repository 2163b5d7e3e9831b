package com.lorlator.view;

public class FormHelpers {
}
