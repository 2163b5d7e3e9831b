package com.lorlator.view.util;

public class LaunchLinkHelper {
}
