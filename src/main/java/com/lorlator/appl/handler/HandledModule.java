package com.lorlator.appl.handler;

public class HandledModule {
}
