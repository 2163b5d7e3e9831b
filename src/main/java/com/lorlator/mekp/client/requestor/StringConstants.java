package com.lorlator.mekp.client.requestor;

/** Names of the settings the offline client keeps in its configuration table. */
final class StringConstants {
    /** The host's time at the last synchronization. */
    static final String NETWORK_TIME_STAMP = "network_time_stamp";
    /** The id of the last message the client sent. */
    static final String OUTBOX_MESSAGE_ID = "outbox_message_id";

    /**
     * The private constructor keeps this holder of constants from being instantiated.
     */
    private StringConstants() {
    }
}
