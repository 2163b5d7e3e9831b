package com.lorlator.appl.course;

public class SessionQuery {
}
