package com.lorlator.view.course;

public class ItemRequest {
}
