package com.lorlator.dao.audit;

public class AuditDao {
}
