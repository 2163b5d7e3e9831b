package com.lorlator.appl.columns;

public class TeachColumn {
}
