package com.lorlator.appl.permission;

public class PermissionScope {
}
