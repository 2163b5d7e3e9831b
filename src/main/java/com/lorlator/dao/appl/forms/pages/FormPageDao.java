package com.lorlator.dao.appl.forms.pages;

public class FormPageDao {
}
