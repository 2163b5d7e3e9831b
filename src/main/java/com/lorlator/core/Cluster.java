package com.lorlator.core;

import com.lorlator.messaging.Message;
import com.lorlator.messaging.MessageHandler;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The servers the application runs on; this one is the local node.
 */
public final class Cluster {

    /**
     * One server of the cluster.
     */
    public static final class Node {
        private final String name;

        public Node(final String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private final Node localNode;
    /**
     * Copy-on-write, so handlers can be added while publish iterates. A handler added during a
     * publish misses that message.
     */
    private final List<MessageHandler> handlers = new CopyOnWriteArrayList<>();

    public Cluster(final String localName) {
        // A null name falls back to the host name, and to "localhost" when the host cannot be
        // resolved.
        this.localNode = new Node(localName != null ? localName : hostName());
    }

    private static String hostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (final UnknownHostException e) {
            return "localhost";
        }
    }

    public Node getLocalNode() {
        return localNode;
    }

    /** Registers a handler of the messages between the servers. */
    public void addMessageHandler(final MessageHandler handler) {
        handlers.add(handler);
    }

    /**
     * Sends a message to the servers of the cluster: this application runs as one server, so the message goes to the
     * handlers registered here.
     */
    public void publish(final Message message) {
        // Handlers run on the caller's thread in registration order. An exception from one stops
        // the rest and reaches the caller.
        for (final MessageHandler handler : handlers) {
            handler.handleMessage(message);
        }
    }
}
