package com.lorlator.appl.sessions;

public class AttemptLink {
}
