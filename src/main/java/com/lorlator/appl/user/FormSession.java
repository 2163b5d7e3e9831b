package com.lorlator.appl.user;

public class FormSession {
}
