package com.lorlator.appl;

public class ActionRecord<T> {
}
