package com.lorlator.appl.lookup;

public class SessionInfoLoader {
}
