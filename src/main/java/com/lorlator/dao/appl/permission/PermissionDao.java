package com.lorlator.dao.appl.permission;

public class PermissionDao {
}
