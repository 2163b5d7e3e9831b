package com.lorlator.appl.user;

public class ProfileSelectionStatus {
}
