package com.lorlator.appl.transcript;

public class ItemCheckContext {
}
