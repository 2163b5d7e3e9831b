package com.lorlator.appl.permission;

public class PermissionKeys {
}
