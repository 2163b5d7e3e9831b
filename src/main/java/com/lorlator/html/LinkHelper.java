package com.lorlator.html;

public class LinkHelper {
}
