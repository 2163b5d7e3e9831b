package com.lorlator.appl;

public class TxGuard {
}
