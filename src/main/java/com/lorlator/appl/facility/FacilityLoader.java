package com.lorlator.appl.facility;

public class FacilityLoader {
}
