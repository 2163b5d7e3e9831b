package com.lorlator.dao.transcript;

public class TranscriptItemWriter {
}
