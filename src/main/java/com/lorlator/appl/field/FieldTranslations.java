package com.lorlator.appl.field;

public class FieldTranslations {
}
