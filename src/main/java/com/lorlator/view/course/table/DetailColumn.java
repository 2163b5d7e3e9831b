package com.lorlator.view.course.table;

public class DetailColumn {
}
