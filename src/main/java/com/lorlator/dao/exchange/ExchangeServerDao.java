package com.lorlator.dao.exchange;

public class ExchangeServerDao {
}
