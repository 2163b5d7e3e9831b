package com.lorlator.view.util;

public class WikiLinkResolver {
}
