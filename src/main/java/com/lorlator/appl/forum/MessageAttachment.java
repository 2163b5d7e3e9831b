/*
 * Holds a file attached to a message: the message id, the file name and its URL, all fixed at
 * construction.
 */
package com.lorlator.appl.forum;

import com.google.common.base.Function;

/** A file attached to a forum message. */
public class MessageAttachment {
    /**
     * Lets Guava group attachments by message; for example, Multimaps.index(attachments,
     * MESSAGE_ID) yields each message's files. The int id is boxed to Integer.
     */
    public static final Function<MessageAttachment, Integer> MESSAGE_ID = new Function<MessageAttachment, Integer>() {
        @Override
        public Integer apply(MessageAttachment input) {
            return input.getMessageId();
        }
    };

    private final int messageId;
    private final String fileName;
    private final String url;

    public MessageAttachment(int messageId, String fileName, String url) {
        this.messageId = messageId;
        this.fileName = fileName;
        this.url = url;
    }

    public int getMessageId() {
        return messageId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }
}
