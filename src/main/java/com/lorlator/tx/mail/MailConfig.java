package com.lorlator.tx.mail;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The mail a page offers to send: its sender, recipient and subject.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class MailConfig {

  /**
   * Lombok supplies the accessors and both constructors; every field may be left null.
   */
  private String sender;

  private String recipient;

  private String subject;
}
