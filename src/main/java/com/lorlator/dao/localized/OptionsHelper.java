package com.lorlator.dao.localized;

public class OptionsHelper {
}
