package com.lorlator.appl.certification;

public class CertificateFormatter {
}
