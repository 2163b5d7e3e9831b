package com.lorlator.appl.curriculum;

public enum ItemType {
  GROUP;
}
