package com.lorlator.dao.template.record;

public class TemplateRecordDao {
}
