package com.lorlator.dao.template;

public class TemplatePermissionDao {
}
