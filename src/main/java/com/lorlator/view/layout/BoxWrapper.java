package com.lorlator.view.layout;

public class BoxWrapper {
}
