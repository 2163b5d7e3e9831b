package com.lorlator.view.content.render;

public class ContentRequest {
}
