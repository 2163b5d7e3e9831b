package com.lorlator.dao.appl.external;

public class ExternalDao {
}
