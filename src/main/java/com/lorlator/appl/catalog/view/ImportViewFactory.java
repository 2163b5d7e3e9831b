package com.lorlator.appl.catalog.view;

public class ImportViewFactory {
}
