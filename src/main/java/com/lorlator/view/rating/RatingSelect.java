package com.lorlator.view.rating;

public class RatingSelect {
}
