package com.lorlator.dao.appl.certification;

public class CertificationLookup {
}
