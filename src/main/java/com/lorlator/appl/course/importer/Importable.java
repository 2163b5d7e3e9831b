package com.lorlator.appl.course.importer;

public class Importable {
}
