package com.lorlator.dao.appl;

public class IndexQueryDao {
}
