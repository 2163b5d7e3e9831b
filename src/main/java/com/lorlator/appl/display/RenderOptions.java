package com.lorlator.appl.display;

public class RenderOptions {
}
