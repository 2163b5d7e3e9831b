package com.lorlator.appl.as.review;

public class Rating {
}
