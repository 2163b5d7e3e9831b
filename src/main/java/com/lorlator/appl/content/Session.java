package com.lorlator.appl.content;

public class Session {
}
