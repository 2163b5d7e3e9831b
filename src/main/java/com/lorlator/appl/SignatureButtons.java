package com.lorlator.appl;

public class SignatureButtons {
}
