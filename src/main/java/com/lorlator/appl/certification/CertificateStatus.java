package com.lorlator.appl.certification;

public enum CertificateStatus {
  ACTIVE;
}
