package com.lorlator.messaging;

/**
 * Handles the messages the servers of the application send each other.
 */
public interface MessageHandler {

  /**
   * Receives one message. What happens to it depends on the implementation.
   */
  void handleMessage(Message message);
}
