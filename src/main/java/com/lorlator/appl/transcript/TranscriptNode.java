package com.lorlator.appl.transcript;

/**
 * The tracking record of one content node (SCO, AU) of a content package for a transcript record.
 */
public class TranscriptNode {

    private final String contentId;
    private final String nodeId;
    private final String transcriptId;
    /**
     * This is the only field that can change, and only code in this package sets it. It is null
     * until it is set, as it is for a row whose column is null.
     */
    private String contentSessionId;

    public TranscriptNode(String contentId, String nodeId, String transcriptId) {
        this.contentId = contentId;
        this.nodeId = nodeId;
        this.transcriptId = transcriptId;
    }

    public String getContentId() {
        return contentId;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getTranscriptId() {
        return transcriptId;
    }

    public String getContentSessionId() {
        return contentSessionId;
    }

    void setContentSessionId(String contentSessionId) {
        this.contentSessionId = contentSessionId;
    }
}
