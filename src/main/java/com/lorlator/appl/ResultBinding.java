package com.lorlator.appl;

public class ResultBinding<T> {
}
