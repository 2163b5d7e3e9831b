package com.lorlator.appl.registration.request;

public class SessionUpdateRequest {
}
