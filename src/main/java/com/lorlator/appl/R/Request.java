package com.lorlator.appl.R;

public interface Request {
}
