package com.lorlator.view;

public class ArrayUtils2 {
}
