package com.lorlator.view;

public class FormPageBase {
}
