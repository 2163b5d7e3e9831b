package com.lorlator.appl.transcript;

/**
 * A container (non-leaf) node of a content package recorded for a transcript record, with its progress.
 */
public class TranscriptContainerNode {

    private final String transcriptId;
    private final String nodeId;
    /**
     * A primitive, so progress is always present and there is no null case.
     */
    private final int progress;

    /**
     * Immutable: every field is final and set only here.
     */
    public TranscriptContainerNode(String transcriptId, String nodeId, int progress) {
        this.transcriptId = transcriptId;
        this.nodeId = nodeId;
        this.progress = progress;
    }

    public String getTranscriptId() {
        return transcriptId;
    }

    public String getNodeId() {
        return nodeId;
    }

    public int getProgress() {
        return progress;
    }
}
